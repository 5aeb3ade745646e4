/*
 * Carries the data for one operation entry: an icon id, title and message texts with optional
 * color strings, and a drawable id. It also holds an optional count text with its own drawable,
 * and an OperAdapter.OperListner. Each filled constructor adds fields on top of the previous one,
 * and anything a constructor skips keeps its default.
 */
package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.adapter.OperAdapter;

public class Oper {
    private OperAdapter.OperListner listner;
    private int icon;
    private String title;
    private String msg;
    private int drawableId;
    /**
     * Colors are kept as text, not resolved color ints; they stay null unless one of the longer
     * constructors or a setter supplies them.
     */
    private String titleColor;
    private String msgColor;
    private String num;
    /**
     * Integer rather than int, so it can stay null when no count drawable is given; the no-arg
     * constructor and the two shorter ones all leave it null, while icon and drawableId default to
     * 0.
     */
    private Integer numDrawableId;

    public OperAdapter.OperListner getListner() {
        return listner;
    }

    public void setListner(OperAdapter.OperListner listner) {
        this.listner = listner;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getMsgColor() {
        return msgColor;
    }

    public void setMsgColor(String msgColor) {
        this.msgColor = msgColor;
    }

    public Integer getNumDrawableId() {
        return numDrawableId;
    }

    public void setNumDrawableId(Integer numDrawableId) {
        this.numDrawableId = numDrawableId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Creates an empty entry whose fields are then filled through setters.
     */
    public Oper() {
    }

    public Oper(int icon, String title, String msg, int drawableId) {
        this.icon = icon;
        this.title = title;
        this.msg = msg;
        this.drawableId = drawableId;
    }

    public Oper(int icon, String title, String msg, String titleColor, String msgColor, int drawableId) {
        this.icon = icon;
        this.title = title;
        this.msg = msg;
        this.titleColor = titleColor;
        this.msgColor = msgColor;
        this.drawableId = drawableId;
    }

    /**
     * The only constructor that sets num and numDrawableId; its argument order places
     * numDrawableId before num.
     */
    public Oper(int icon, String title, String msg, String titleColor, String msgColor, int drawableId, Integer numDrawableId,String num) {
        this.icon = icon;
        this.title = title;
        this.msg = msg;
        this.titleColor = titleColor;
        this.msgColor = msgColor;
        this.drawableId = drawableId;
        this.numDrawableId = numDrawableId;
        this.num = num;
    }
}
