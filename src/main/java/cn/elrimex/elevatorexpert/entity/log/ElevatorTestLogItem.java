/*
 * Holds one log line's text and its BaseElevatorTestFragment.TYPE. The one-argument constructor
 * chains to the two-argument one with NORMAL, so a line created without a type is NORMAL.
 */
package cn.elrimex.elevatorexpert.entity.log;

import cn.elrimex.elevatorexpert.fragment.tool.elevatorTest.BaseElevatorTestFragment;

/**
 * A line of an elevator test's log; ERROR lines are shown in red.
 */
public class ElevatorTestLogItem {
    private String content;
    private BaseElevatorTestFragment.TYPE type;

    public ElevatorTestLogItem(String content) {
        this(content, BaseElevatorTestFragment.TYPE.NORMAL);
    }

    public ElevatorTestLogItem(String content, BaseElevatorTestFragment.TYPE type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public BaseElevatorTestFragment.TYPE getType() {
        return type;
    }
}
