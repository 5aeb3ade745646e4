/*
 * Lists the digit characters 0 to 9 for number-only input.
 */
package cn.elrimex.elevatorexpert.config;

/**
 * 输入类型限制
 */
public class InputTypeConfig {

    public final static String ONLY_NUMBER = "0123456789";  // 只能输入数字
}
