package cn.elrimex.elevatorexpert.entity;

/**
 * A complaint type button; only one is checked at a time.
 */
public class Complain {
    private String type;
    private boolean checked;

    public Complain(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
