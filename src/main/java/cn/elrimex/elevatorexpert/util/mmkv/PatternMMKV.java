package cn.elrimex.elevatorexpert.util.mmkv;

/**
 * 数据模式: the type of the parameter and fault tables in use.
 */
public class PatternMMKV extends BaseMMKV {
    public static final String PATTERN_TYPE = "pattern_type";
    //默认模式, DataPattern.DataPatternType.MU_V6
    public static final String PATTERN_TYPE_DEFAULT = "MU_V6";

    public static void savePatternType(String type) {
        patternMMKV.encode(PATTERN_TYPE, type);
    }

    public static String getPatternTypeDefault() {
        return patternMMKV.decodeString(PATTERN_TYPE, PATTERN_TYPE_DEFAULT);
    }
}
