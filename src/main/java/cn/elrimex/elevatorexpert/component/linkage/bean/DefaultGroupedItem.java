/*
 * A grouped item whose ItemInfo adds an optional content string to the title and group. Headers
 * are built with the two-argument constructor and items with the ItemInfo constructor.
 */
package cn.elrimex.elevatorexpert.component.linkage.bean;

/**
 * Grouped item whose info carries a second line of text (content).
 */
public class DefaultGroupedItem extends BaseGroupedItem<DefaultGroupedItem.ItemInfo> {

    public DefaultGroupedItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public DefaultGroupedItem(ItemInfo info) {
        super(info);
    }

    public static class ItemInfo extends BaseGroupedItem.ItemInfo {
        private String content;

        /**
         * With this constructor, content stays null until setContent is called.
         */
        public ItemInfo(String title, String group) {
            super(title, group);
        }

        public ItemInfo(String title, String group, String content) {
            super(title, group);
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
