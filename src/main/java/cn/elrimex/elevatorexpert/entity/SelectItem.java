/*
 * A list entry that pairs a label with an optional icon resource id and an optional click
 * listener. The three constructors fill progressively more of these, and any part left out stays
 * null until its setter is called.
 */
package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.myinterface.AdapterClickListener;

public class SelectItem {
    private String text; //标记
    /**
     * Declared as Integer rather than int, so an item built with the no-argument constructor
     * carries a null icon id.
     */
    private Integer src; //向上或向下图标src
    private AdapterClickListener listener; //监听器

    public SelectItem() {
    }

    /**
     * Leaves the listener null; setListener is then the only way to attach one to an item built
     * here.
     */
    public SelectItem(String text, Integer src) {
        this.text = text;
        this.src = src;
    }

    public SelectItem(String text, Integer src, AdapterClickListener listener) {
        this.text = text;
        this.src = src;
        this.listener = listener;
    }

    public AdapterClickListener getListener() {
        return listener;
    }

    public void setListener(AdapterClickListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getSrc() {
        return src;
    }

    public void setSrc(Integer src) {
        this.src = src;
    }
}
