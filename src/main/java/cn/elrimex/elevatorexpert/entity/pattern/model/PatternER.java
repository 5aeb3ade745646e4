package cn.elrimex.elevatorexpert.entity.pattern.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Elevator (controller) fault ER&lt;n&gt;, with the meanings of its first sub-code.
 */
public class PatternER extends BaseFaultPattern {
    private List<PatternExFault> subs;

    /**
     * The fault number as the controller reports it: "2" for ER2.
     */
    public String getIndex() {
        return code.substring(2);
    }

    public List<PatternExFault> getAllSub0() {
        return subs == null ? new ArrayList<>() : subs;
    }

    public PatternExFault getSub0(int index) {
        for (PatternExFault sub : getAllSub0()) {
            if (sub.getIndex() == index) {
                return sub;
            }
        }
        return null;
    }

    /**
     * Code of a sub-code, "ER2.0.1" for sub-code 1 of level 0 of ER2.
     */
    public String getSubKey(int level, int index) {
        return code + "." + level + "." + index;
    }
}
