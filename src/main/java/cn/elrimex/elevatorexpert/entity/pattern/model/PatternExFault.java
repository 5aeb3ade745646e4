/*
 * A sub-code entry of an ER fault with its number, meaning and solution. getIndexMeaning joins
 * them, e.g. 1 and "x" give "1: x".
 */
package cn.elrimex.elevatorexpert.entity.pattern.model;

/**
 * A sub-code of an ER fault.
 */
public class PatternExFault {
    private int index;
    private String meaning = "";
    private String solution = "";

    public int getIndex() {
        return index;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getSolution() {
        return solution;
    }

    public String getIndexMeaning() {
        return index + ": " + meaning;
    }
}
