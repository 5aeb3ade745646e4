package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.component.linkage.bean.BaseGroupedItem;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;

/**
 * An item of the parameter linkage list: a group header, or a parameter of a parameter file with
 * its values. Only ItemInfo carries data.
 */
public class LinkageItem extends BaseGroupedItem<LinkageItem.ItemInfo> {

    public LinkageItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public LinkageItem(ItemInfo item) {
        super(item);
    }

    /**
     * title is the parameter code and group its group name; content is the parameter name, value
     * its shown value, value2 its unit and value3 the original value before a change (empty when
     * unchanged).
     */
    public static class ItemInfo extends BaseGroupedItem.ItemInfo {
        private String content;
        private String value;
        private String value2;
        private String value3;
        private PatternParam pattern;

        public ItemInfo(String title, String group, String content, String value, String value2, PatternParam pattern) {
            super(title, group);
            this.content = content;
            this.value = value;
            this.value2 = value2;
            this.pattern = pattern;
        }

        public String getContent() {
            return content;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue2() {
            return value2;
        }

        public String getValue3() {
            return value3;
        }

        public void setValue3(String value3) {
            this.value3 = value3;
        }

        public PatternParam getPattern() {
            return pattern;
        }
    }
}
