/*
 * Holds an adjustable numeric value with a label, min and max bounds, a step and an optional
 * PatternParam. Constructors that take a pattern parse its string max and min with
 * Double.parseDouble, which throws NumberFormatException on non-numeric text and
 * NullPointerException on null. The other constructors leave both bounds at 0.0. Setters store
 * values without clamping number to the bounds.
 */
package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;

public class ComfortParam {

    private String text;
    private double number;
    private double maxValue;
    private double minValue;
    /**
     * Constructors that take no step keep this default of 1.
     */
    private double step = 1;
    private PatternParam pattern;

    public ComfortParam() {
    }

    /**
     * number stays 0.0 here. Example: a pattern max of "10.5" and min of "0" gives maxValue 10.5
     * and minValue 0.0.
     */
    public ComfortParam(PatternParam pattern) {
        this.text = pattern.getName();
        this.pattern = pattern;
        this.maxValue = Double.parseDouble(pattern.getMaxValue());
        this.minValue = Double.parseDouble(pattern.getMinxValue());
    }

    public ComfortParam(String text, double number) {
        this.text = text;
        this.number = number;
    }

    public ComfortParam(String text, double number, double step) {
        this.text = text;
        this.number = number;
        this.step = step;
    }

    /**
     * text comes from the argument, not from the pattern's name, and the bounds are parsed as in
     * the single-pattern constructor.
     */
    public ComfortParam(String text, double number, double step, PatternParam pattern) {
        this.text = text;
        this.number = number;
        this.step = step;
        this.pattern = pattern;
        this.maxValue = Double.parseDouble(pattern.getMaxValue());
        this.minValue = Double.parseDouble(pattern.getMinxValue());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getNumber() {
        return number;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public double getStep() {
        return step;
    }

    public void setStep(double step) {
        this.step = step;
    }

    public PatternParam getPattern() {
        return pattern;
    }

    public void setPattern(PatternParam pattern) {
        this.pattern = pattern;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    @Override
    public String toString() {
        return "ComfortParam{" +
                "text='" + text + '\'' +
                ", number=" + number +
                ", maxValue=" + maxValue +
                ", minValue=" + minValue +
                ", step=" + step +
                ", pattern=" + pattern +
                '}';
    }
}
