package com.talnoria.eqe.entity;

/**
 * An entry of the vibration screen's "more" menu: icon and text.
 */
public class MyVntMoreItem {
    private int icon;
    private String text;

    public MyVntMoreItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
