package cn.elrimex.elevatorexpert.entity.pattern.model;

/**
 * Name of one bit of a terminal or switch parameter, keyed "&lt;parameter code&gt;-&lt;bit&gt;"
 * ("U1-00-05").
 */
public class PatternTD {
    private String code;
    private String name = "";

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
