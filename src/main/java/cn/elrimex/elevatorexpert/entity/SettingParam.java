/*
 * Holds one settings entry: its input string, description, validity flag, input kind, setting
 * text, an optional extra point and a list of point values. Constructors fill everything except
 * points, which only setPoints assigns. Callers read and write the fields through plain getters
 * and setters, with no checks or derived values.
 */
package cn.elrimex.elevatorexpert.entity;

import java.util.List;

public class SettingParam {
    /**
     * No constructor fills this list, so it stays null until setPoints is called and readers must
     * handle null; the list passed in is stored as the same reference.
     */
    private List<String> points;  //1 0 -x
    private String inStr;  //M1.H2.B bit
    private String desc;
    /**
     * A primitive boolean, so the no-argument constructor leaves it false.
     */
    private boolean status; //是否有效的状态
    private String inType; //checkbox send等
    private String setting; //说明-三段开关等
    private String otherPoint; //(-G)

    public List<String> getPoints() {
        return points;
    }

    public void setPoints(List<String> points) {
        this.points = points;
    }

    public String getInStr() {
        return inStr;
    }

    public void setInStr(String inStr) {
        this.inStr = inStr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getInType() {
        return inType;
    }

    public void setInType(String inType) {
        this.inType = inType;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getOtherPoint() {
        return otherPoint;
    }

    public void setOtherPoint(String otherPoint) {
        this.otherPoint = otherPoint;
    }

    /**
     * Leaves every reference field null and status false.
     */
    public SettingParam() {
    }

    /**
     * Sets all fields except points.
     */
    public SettingParam(String inStr, String desc, boolean status, String inType, String setting, String otherPoint) {
        this.inStr = inStr;
        this.desc = desc;
        this.status = status;
        this.inType = inType;
        this.setting = setting;
        this.otherPoint = otherPoint;
    }

    /**
     * Same as the six-argument form except that otherPoint stays null.
     */
    public SettingParam(String inStr, String desc, boolean status, String inType, String setting) {
        this.inStr = inStr;
        this.desc = desc;
        this.status = status;
        this.inType = inType;
        this.setting = setting;
    }
}
