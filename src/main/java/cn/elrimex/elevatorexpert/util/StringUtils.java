package cn.elrimex.elevatorexpert.util;

import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * true for null and ""
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Removes every whitespace character, inside the text too.
     */
    public static String clearAllSpace(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    /**
     * true for a decimal number such as "12", "-3" or "0.25"
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    /**
     * The items joined with the separator: [1, 2] and "," give "1,2".
     */
    public static String listToString(List<?> list, String separator) {
        StringBuilder builder = new StringBuilder();
        if (list == null) return "";
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) builder.append(separator);
            builder.append(list.get(i));
        }
        return builder.toString();
    }
}
