/*
 * Pairs a tab or step title with a checked flag; the text is fixed, and only the flag changes
 * through setChecked.
 */
package cn.elrimex.elevatorexpert.entity;

/**
 * A checkable text tab or step title.
 */
public class ParamText {
    private String text;
    private boolean checked;

    public ParamText(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
