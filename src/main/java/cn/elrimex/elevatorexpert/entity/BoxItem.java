/*
 * Holds one row of display data: up to four texts, a time, several flags, min and max bounds, an
 * optional PatternParam and an index. Each constructor fills only a subset, and the rest keep
 * their defaults: type 0, isCheck false, isShow true, isEdit false, isEnable true, min and max 0,
 * index -1. Some setters return this, so calls can be chained, as in new
 * BoxItem("a").setEdit(true).setMin(0).setMax(10). Others return void, which ends a chain.
 */
package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;

public class BoxItem {

    private int type;
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String time;
    private boolean isClose;
    private boolean isCheck = false;
    private boolean isShow = true;
    private boolean isEdit = false;
    private boolean isEnable = true; //是否可编辑状态
    private int max;
    private int min;
    private PatternParam pattern;
    /**
     * Only the (String, int) constructor and setIndex change this, so every other instance keeps
     * -1.
     */
    private int index = -1;

    public BoxItem() {
    }

    /**
     * pattern must not be null. text1 is copied from its name once, and a later setPattern does
     * not update text1.
     */
    public BoxItem(PatternParam pattern, int type) {
        this.type = type;
        this.text1 = pattern.getName();
        this.pattern = pattern;
    }

    public BoxItem(String text1) {
        this.text1 = text1;
    }

    public BoxItem(String text1, int index) {
        this.text1 = text1;
        this.index = index;
    }

    /**
     * Unlike the (PatternParam, int) constructor, text1 comes from the argument rather than from
     * the pattern's name.
     */
    public BoxItem(String text1, PatternParam pattern) {
        this.text1 = text1;
        this.pattern = pattern;
    }

    public BoxItem(String text1, String time) {
        this.text1 = text1;
        this.time = time;
    }

    public BoxItem(String text1, String text2, int type) {
        this.text1 = text1;
        this.text2 = text2;
        this.type = type;
    }

    public BoxItem(String text1, String text2, int type, String text3) {
        this.text1 = text1;
        this.text2 = text2;
        this.type = type;
        this.text3 = text3;
    }

    /**
     * Differs from the (String, String, String, boolean) overload only in the third argument's
     * type. An int here sets type and isClose; a String there sets text3 and isShow.
     */
    public BoxItem(String text1, String text2, int type, boolean isClose) {
        this.text1 = text1;
        this.text2 = text2;
        this.type = type;
        this.isClose = isClose;
    }

    public BoxItem(String text1, String text2, String text3) {
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
    }

    public BoxItem(String text1, String text2, String text3, String text4) {
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
    }

    /**
     * Passing false hides the item; isShow is otherwise true by default.
     */
    public BoxItem(String text1, String text2, String text3, boolean isShow) {
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.isShow = isShow;
    }

    /**
     * The check flag set here is later read by isCheck and can be changed with setCheck.
     */
    public BoxItem(String text1, boolean isCheck) {
        this.text1 = text1;
        this.isCheck = isCheck;
    }

    public BoxItem(String text1, boolean isCheck, String time) {
        this.text1 = text1;
        this.isCheck = isCheck;
        this.time = time;
    }

    /**
     * Sets both check and show state in one call; type stays 0.
     */
    public BoxItem(String text1, boolean isCheck, String time, boolean isShow) {
        this.text1 = text1;
        this.isCheck = isCheck;
        this.time = time;
        this.isShow = isShow;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    /**
     * Returns this so it can be chained, unlike setText1 and setText3.
     */
    public BoxItem setText2(String text2) {
        this.text2 = text2;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getTime() {
        return time;
    }

    public BoxItem setTime(String time) {
        this.time = time;
        return this;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public PatternParam getPattern() {
        return pattern;
    }

    /**
     * Replaces the pattern only; text1 keeps the name taken from the earlier pattern, if any.
     */
    public BoxItem setPattern(PatternParam pattern) {
        this.pattern = pattern;
        return this;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public BoxItem setEdit(boolean edit) {
        isEdit = edit;
        return this;
    }

    public int getMax() {
        return max;
    }

    /**
     * min and max are stored without checking them against each other or against any value, so a
     * caller can set min above max.
     */
    public BoxItem setMax(int max) {
        this.max = max;
        return this;
    }

    public int getMin() {
        return min;
    }

    public BoxItem setMin(int min) {
        this.min = min;
        return this;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * isEnable starts true, so items are editable unless this is called with false.
     */
    public BoxItem setEnable(boolean enable) {
        isEnable = enable;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "BoxItem{" +
                "type=" + type +
                ", text1='" + text1 + '\'' +
                ", text2='" + text2 + '\'' +
                ", text3='" + text3 + '\'' +
                ", text4='" + text4 + '\'' +
                ", time='" + time + '\'' +
                ", isClose=" + isClose +
                ", isCheck=" + isCheck +
                ", isShow=" + isShow +
                ", isEdit=" + isEdit +
                ", isEnable=" + isEnable +
                ", max=" + max +
                ", min=" + min +
                ", pattern=" + pattern +
                ", index=" + index +
                '}';
    }
}
