package cn.elrimex.elevatorexpert.entity;

/**
 * A floor of the floor selector: its number, whether a car call is registered there (checked) and
 * whether an up or a down hall call is.
 */
public class FloorButton {
    private String number;
    private boolean checked;
    private boolean up;
    private boolean down;

    public FloorButton(String number, boolean checked, boolean up, boolean down) {
        this.number = number;
        this.checked = checked;
        this.up = up;
        this.down = down;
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

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
