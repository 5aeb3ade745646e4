package cn.elrimex.elevatorexpert.entity;

/**
 * A floor button of a floor list, with its number text and checked state.
 */
public class Floor {
    private String number;
    private boolean checked;

    public Floor(String number, boolean checked) {
        this.number = number;
        this.checked = checked;
    }

    public String getNumber() {
        return number;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
