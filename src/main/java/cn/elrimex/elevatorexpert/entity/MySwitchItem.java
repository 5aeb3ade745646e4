/*
 * Holds the state of one switch row: a main text, a detail text, a checked state and an isLight
 * flag, with plain getters and setters and a toString for logging.
 */
package cn.elrimex.elevatorexpert.entity;

public class MySwitchItem {
    private boolean isLight;
    private String mainText;
    private String detailText;
    private boolean isChecked;

    public boolean isLight() {
        return isLight;
    }

    public void setLight(boolean light) {
        isLight = light;
    }

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Leaves both flags false and both texts null until setters run.
     */
    public MySwitchItem() {
    }

    public MySwitchItem(boolean isLight, String mainText, String detailText, boolean isChecked) {
        this.isLight = isLight;
        this.mainText = mainText;
        this.detailText = detailText;
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        return "MySwitchItem{" +
                "isLight=" + isLight +
                ", mainText='" + mainText + '\'' +
                ", detailText='" + detailText + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
