/*
 * Holds the data for one door button: an int src, whether it sits on the left, its text and its
 * OpenCloseDoorBtnType.
 */
package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.selector.OpenCloseDoorBtnType;

public class DoorButton {

    private int src;
    private boolean isLeft;
    private String text;
    private OpenCloseDoorBtnType type;


    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public void setLeft(boolean left) {
        isLeft = left;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public OpenCloseDoorBtnType getType() {
        return type;
    }

    public void setType(OpenCloseDoorBtnType type) {
        this.type = type;
    }

    /**
     * Leaves src 0, isLeft false, and text and type null until the setters run.
     */
    public DoorButton() {
    }

    public DoorButton(int src, boolean isLeft, String text, OpenCloseDoorBtnType type) {
        this.src = src;
        this.isLeft = isLeft;
        this.text = text;
        this.type = type;
    }
}
