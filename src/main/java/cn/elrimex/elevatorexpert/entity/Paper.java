/*
 * Holds a drawing tile's caption, image resource id and PaperAdapter.ItemListener click handler,
 * all set once in the constructor.
 */
package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.adapter.PaperAdapter;

/**
 * A drawing tile: its name, image resource and click handler.
 */
public class Paper {
    private String text;
    /**
     * Android resource id of the tile image.
     */
    private int src;
    private PaperAdapter.ItemListener listener;

    public Paper(String text, int src, PaperAdapter.ItemListener listener) {
        this.text = text;
        this.src = src;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public int getSrc() {
        return src;
    }

    public PaperAdapter.ItemListener getListener() {
        return listener;
    }
}
