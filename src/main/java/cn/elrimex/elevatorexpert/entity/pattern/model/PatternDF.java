package cn.elrimex.elevatorexpert.entity.pattern.model;

/**
 * Drive fault DF&lt;n&gt;. The controller reports it as 127 + n.
 */
public class PatternDF extends BaseFaultPattern {
    private String alias = "";
    private String reason = "";

    public String getAlias() {
        return alias;
    }

    public String getReason() {
        return reason;
    }

    public String getIndex() {
        return String.valueOf(127 + Integer.parseInt(code.substring(2)));
    }
}
