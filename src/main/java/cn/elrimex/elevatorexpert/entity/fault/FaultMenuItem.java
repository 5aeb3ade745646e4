/*
 * An immutable fault-menu row holding an int id, its label and an icon resource id, all set in the
 * constructor.
 */
package cn.elrimex.elevatorexpert.entity.fault;

/**
 * A row of the fault menu.
 */
public class FaultMenuItem {
    private int id;
    private String text;
    private int resourceId;

    public FaultMenuItem(int id, String text, int resourceId) {
        this.id = id;
        this.text = text;
        this.resourceId = resourceId;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getResourceId() {
        return resourceId;
    }
}
