/*
 * A grouped list item for the fault code lookup screen. Header rows and info rows are built
 * through the DefaultGroupedItem constructors, and the nested ItemInfo adds the fault pattern and
 * its ER or DF source type to each info row.
 */
package cn.elrimex.elevatorexpert.entity.fault;

import cn.elrimex.elevatorexpert.component.linkage.bean.DefaultGroupedItem;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.BaseFaultPattern;

/**
 * 故障代码查询的二级联动item，只需关心ItemInfo
 */
public class FaultCodeQueryLinkageItem extends DefaultGroupedItem {
    /**
     * Builds a header row from a flag and text, passing both unchanged to DefaultGroupedItem.
     */
    public FaultCodeQueryLinkageItem(boolean header, String text) {
        super(header, text);
    }

    /**
     * Takes the base ItemInfo type, so a nested ItemInfo can be passed in, but code holding it as
     * the base type must cast it to reach the pattern fields.
     */
    public FaultCodeQueryLinkageItem(DefaultGroupedItem.ItemInfo info) {
        super(info);
    }

    /**
     * The accessors are named getBasePattern and setBasePattern, while the field is
     * baseFaultPattern.
     */
    public static class ItemInfo extends DefaultGroupedItem.ItemInfo {
        /**
         * 当前cell所对应的patternER|patternDF
         */
        private BaseFaultPattern baseFaultPattern;
        /**
         * 数据源类型-ER|DF
         */
        private DataPattern.FaultType patternType;

        public ItemInfo(String header, String info, BaseFaultPattern baseFaultPattern, DataPattern.FaultType patternType) {
            super(header, info);
            this.baseFaultPattern = baseFaultPattern;
            this.patternType = patternType;
        }

        public BaseFaultPattern getBasePattern() {
            return baseFaultPattern;
        }

        public void setBasePattern(BaseFaultPattern baseFaultPattern) {
            this.baseFaultPattern = baseFaultPattern;
        }

        public DataPattern.FaultType getPatternType() {
            return patternType;
        }

        public void setPatternType(DataPattern.FaultType patternType) {
            this.patternType = patternType;
        }
    }
}
