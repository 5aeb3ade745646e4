/*
 * A label with a checked flag and two styling pairs, a text colour pair and a drawable id pair,
 * one for each state. Defaults for both pairs are set in the field initialisers, and the
 * constructors override none, only the drawables, or both pairs. Nothing in the class chooses a
 * colour or drawable from isChecked; it only stores both pairs.
 */
package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.R;

public class SquareText {
    private String text;
    private boolean isChecked;
    /**
     * Hex colour strings kept as text; the two- and four-argument constructors keep these
     * defaults, and only the six-argument constructor or the setters replace them.
     */
    private String checkedColor = "#ffffff";
    private String unCheckedColor = "#F39800";
    /**
     * Default drawable ids come from the generated R class; field initialisers run before each
     * constructor body, so the four- and six-argument constructors overwrite them.
     */
    private int checkedResourseId = R.drawable.square_text_checked;
    private int unCheckedResourseId = R.drawable.square_text_unchecked;

    public SquareText() {
    }

    /**
     * Keeps all four colour and drawable defaults.
     */
    public SquareText(String text, boolean isChecked) {
        this.text = text;
        this.isChecked = isChecked;
    }

    /**
     * Replaces only the drawables, so the text colours stay at "#ffffff" and "#F39800".
     */
    public SquareText(String text, boolean isChecked, int checkedResourseId, int unCheckedResourseId) {
        this.text = text;
        this.isChecked = isChecked;
        this.checkedResourseId = checkedResourseId;
        this.unCheckedResourseId = unCheckedResourseId;
    }

    /**
     * Replaces every styling default; passing null colours stores null.
     */
    public SquareText(String text, boolean isChecked, String checkedColor, String unCheckedColor, int checkedResourseId, int unCheckedResourseId) {
        this.text = text;
        this.isChecked = isChecked;
        this.checkedColor = checkedColor;
        this.unCheckedColor = unCheckedColor;
        this.checkedResourseId = checkedResourseId;
        this.unCheckedResourseId = unCheckedResourseId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getCheckedColor() {
        return checkedColor;
    }

    public void setCheckedColor(String checkedColor) {
        this.checkedColor = checkedColor;
    }

    public String getUnCheckedColor() {
        return unCheckedColor;
    }

    public void setUnCheckedColor(String unCheckedColor) {
        this.unCheckedColor = unCheckedColor;
    }

    public int getCheckedResourseId() {
        return checkedResourseId;
    }

    public void setCheckedResourseId(int checkedResourseId) {
        this.checkedResourseId = checkedResourseId;
    }

    public int getUnCheckedResourseId() {
        return unCheckedResourseId;
    }

    public void setUnCheckedResourseId(int unCheckedResourseId) {
        this.unCheckedResourseId = unCheckedResourseId;
    }
}
