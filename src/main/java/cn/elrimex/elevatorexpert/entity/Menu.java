/*
 * Describes one menu entry: a name, two int ids named src and drawableId, an optional color
 * string, and a MenuAdapter.MenuListner kept with the entry. The constructors fill growing subsets
 * of these fields and leave the rest at 0 or null. Every field can be changed later through its
 * setter.
 */
package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.adapter.MenuAdapter;

public class Menu {
    private String name;
    private int src;
    private int drawableId;
    private MenuAdapter.MenuListner listner;

    public MenuAdapter.MenuListner getListner() {
        return listner;
    }

    public void setListner(MenuAdapter.MenuListner listner) {
        this.listner = listner;
    }

    private String color;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Only the name is set; src and drawableId stay 0, and color and listner stay null.
     */
    public Menu(String name) {
        this.name = name;
    }
    public Menu(String name,int src) {
        this.name = name;
        this.src = src;
    }
    /**
     * A String third argument picks this overload, which sets color; an int third argument picks
     * the next one, which sets drawableId instead.
     */
    public Menu(String name,int src,String color) {
        this.name = name;
        this.src = src;
        this.color = color;
    }
    public Menu(String name,int src,int drawableId) {
        this.name = name;
        this.src = src;
        this.drawableId = drawableId;
    }

    public Menu(String name, int src, int drawableId, MenuAdapter.MenuListner listner) {
        this.name = name;
        this.src = src;
        this.drawableId = drawableId;
        this.listner = listner;
    }
}
