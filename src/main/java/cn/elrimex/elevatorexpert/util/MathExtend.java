package cn.elrimex.elevatorexpert.util;

import java.math.BigDecimal;

/**
 * 精确计算: decimal arithmetic without binary rounding errors, e.g. 0.1 + 0.2 gives 0.3.
 */
public class MathExtend {

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double subtract(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * Rounds half up to scale decimals.
     */
    public static double round(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static float round(float v, int scale) {
        return round(v, scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * @param roundingMode a BigDecimal rounding mode, e.g. 1 ROUND_DOWN, 4 ROUND_HALF_UP
     */
    public static float round(float v, int scale, int roundingMode) {
        return new BigDecimal(Float.toString(v)).setScale(scale, roundingMode).floatValue();
    }
}
