package cn.elrimex.elevatorexpert.entity.liftcheck;

/**
 * An option of a lift check's execute page, with an optional tip shown when it is selected.
 */
public class LiftCheckSelectItem {
    private String title;
    private String tip;
    private boolean select;

    public LiftCheckSelectItem(String title) {
        this.title = title;
    }

    public LiftCheckSelectItem(String title, boolean select) {
        this.title = title;
        this.select = select;
    }

    public LiftCheckSelectItem(String title, String tip, boolean select) {
        this.title = title;
        this.tip = tip;
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
