/*
 * Holds one public string constant, FX, for shared use.
 */
package cn.elrimex.elevatorexpert.config;

public class PatternConfig {
    public static final String FX = "FX";
}
