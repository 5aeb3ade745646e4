/*
 * Named constants for the '#' and ',' characters, numbered by ASCII code.
 */
package cn.elrimex.elevatorexpert.config;

/**
 * 拼接字符串 - 字符 配置
 */
public class CharConfig {

    public final static String CHAR_35 = "#";
    public final static String CHAR_44 = ",";
}
