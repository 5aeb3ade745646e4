package com.talnoria.eqe.common.utils;

/**
 * The app's string helpers (isEmpty comes from there), plus isBlank.
 */
public class StringUtils extends cn.elrimex.elevatorexpert.util.StringUtils {

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
