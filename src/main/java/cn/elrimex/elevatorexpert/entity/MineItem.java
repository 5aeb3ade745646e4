package cn.elrimex.elevatorexpert.entity;

/**
 * A row of the "mine" menus: icon, text, a type (1 draws a gap under the row) and its click
 * handler.
 */
public class MineItem {
    private int icon;
    private String text;
    private int type;
    private MineItemListener listener;

    public MineItem(int icon, String text, int type, MineItemListener listener) {
        this.icon = icon;
        this.text = text;
        this.type = type;
        this.listener = listener;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public MineItemListener getListener() {
        return listener;
    }

    public interface MineItemListener {
        void click(MineItem item);
    }
}
