package cn.elrimex.elevatorexpert.entity;

/**
 * One row of the base parameter list on the main screen: the parameter code it is read from, its
 * description and the value read back.
 */
public class BaseParaItem {
    private String code;
    private String desc;
    private String value;
    private boolean showLoading;

    public BaseParaItem(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }
}
