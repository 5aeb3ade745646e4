/*
 * Holds one page indicator point of the pager: a page index fixed at construction and a checked
 * flag.
 */
package cn.elrimex.elevatorexpert.entity;

/**
 * A page indicator point of the run data pager.
 */
public class NavigationPoint {
    private int pageIndex;
    private boolean checked;

    public NavigationPoint(int pageIndex, boolean checked) {
        this.pageIndex = pageIndex;
        this.checked = checked;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The only mutator; nothing here unchecks the other points.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
