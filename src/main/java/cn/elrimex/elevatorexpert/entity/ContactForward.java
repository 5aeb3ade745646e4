package cn.elrimex.elevatorexpert.entity;

/**
 * A contact offered as the target of a forwarded message; selected marks the chosen one.
 */
public class ContactForward extends Contact {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
