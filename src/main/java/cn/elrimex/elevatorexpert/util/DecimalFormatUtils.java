/*
 * Builds a DecimalFormat from the caller's pattern using English-locale symbols, so formatted
 * numbers keep '.' as the separator whatever the default locale is.
 */
package cn.elrimex.elevatorexpert.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 十进制
 */

public class DecimalFormatUtils {
    /**
     * 获取十进制格式，英文版小数点分割符为"."；
     */
    public static DecimalFormat getDecimalFormat(String format) {
        DecimalFormatSymbols symbs = new DecimalFormatSymbols(Locale.ENGLISH);
        symbs.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat(format, symbs);
        return df;
    }
}
