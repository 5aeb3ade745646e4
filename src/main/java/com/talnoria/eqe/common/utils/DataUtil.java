package com.talnoria.eqe.common.utils;

/**
 * The app's byte and number helpers (converInt2Btyes, getInt, negativeTrans come from there),
 * plus the character test of the pmt export.
 */
public class DataUtil extends cn.elrimex.elevatorexpert.util.DataUtil {

    /**
     * True for a CJK unified ideograph (U+4E00 to U+9FA5), the range the file names allow.
     */
    public static boolean isChineseChar(String s) {
        return s != null && s.length() == 1 && s.charAt(0) >= '\u4E00' && s.charAt(0) <= '\u9FA5';
    }
}
