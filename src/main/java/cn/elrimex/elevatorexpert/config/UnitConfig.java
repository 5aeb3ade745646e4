/*
 * Holds the kilogram unit label as a public constant.
 */
package cn.elrimex.elevatorexpert.config;

public class UnitConfig {

    public static final String UNIT_KG = "kg";

    private static final String TAG = "UnitConfig";
}
