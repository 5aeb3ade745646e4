/*
 * Extends ComfortParam with left and right labels and an oldNumber that only setOldNumber changes,
 * defaulting to 0.0.
 */
package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;

public class ComfortParam2 extends ComfortParam{

    private String leftText;
    private String rightText;
    private double oldNumber;


    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public double getOldNumber() {
        return oldNumber;
    }

    public void setOldNumber(double oldNumber) {
        this.oldNumber = oldNumber;
    }

    /**
     * param must not be null. Its max and min strings are parsed as ComfortParam parses them, so
     * non-numeric text throws NumberFormatException.
     */
    public ComfortParam2(String text, double number, String leftText, String rightText, PatternParam param) {
        super(text, number);
        setPattern(param);
        this.leftText = leftText;
        this.rightText = rightText;
        setMaxValue(Double.parseDouble(param.getMaxValue()));
        setMinValue(Double.parseDouble(param.getMinxValue()));
    }

    /**
     * Leaves text null, number 0, step 1 and both bounds 0.
     */
    public ComfortParam2(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * The int step is widened to double in the super call, and the bounds stay 0.
     */
    public ComfortParam2(String text, double number, int step, String leftText, String rightText) {
        super(text, number, step);
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * Prints only this class's fields, not the inherited text, number, bounds or pattern.
     */
    @Override
    public String toString() {
        return "ComfortParam2{" +
                "leftText='" + leftText + '\'' +
                ", rightText='" + rightText + '\'' +
                ", oldNumber=" + oldNumber +
                '}';
    }
}
