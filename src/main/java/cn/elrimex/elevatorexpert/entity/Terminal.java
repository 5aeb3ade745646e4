/*
 * A selectable entry holding display text, a meaning and a code, all as strings, plus a checked
 * flag. One constructor requires all four values, and the setters let them change later.
 */
package cn.elrimex.elevatorexpert.entity;

public class Terminal {
    private String showMsg;
    private String meaning;
    private String code;
    private boolean isChecked;

    /**
     * The only constructor, so every Terminal needs all four values up front, and no no-argument
     * form exists.
     */
    public Terminal(String showMsg, String meaning, String code, boolean isChecked) {
        this.showMsg = showMsg;
        this.meaning = meaning;
        this.code = code;
        this.isChecked = isChecked;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        // The checked flag prints last, after the three quoted strings.
        return "Terminal{" +
                "showMsg='" + showMsg + '\'' +
                ", meaning='" + meaning + '\'' +
                ", code='" + code + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
