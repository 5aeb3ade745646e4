/*
 * An RF fault entry that adds a reason text, empty by default.
 */
package cn.elrimex.elevatorexpert.entity.pattern.model;

/**
 * Motor self-learning failure RF&lt;n&gt;.
 */
public class PatternRF extends BaseFaultPattern {
    private String reason = "";

    public String getReason() {
        return reason;
    }
}
