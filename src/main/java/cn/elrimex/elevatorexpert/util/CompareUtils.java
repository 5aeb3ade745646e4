/*
 * Orders two strings so that all-digit strings come before any others and compare numerically
 * among themselves, while the rest compare case-insensitively.
 */
package cn.elrimex.elevatorexpert.util;

public class CompareUtils {
    public static int compareNum(String str1, String str2) {
        boolean str1IsNum = str1.matches("\\d+");
        boolean str2IsNum = str2.matches("\\d+");
        if(str1IsNum && str2IsNum) {
            // Comparing the parsed numbers keeps "9" before "10", which plain string order would
            // reverse.
            return Integer.compare(Integer.parseInt(str1), Integer.parseInt(str2));
        } else if(str1IsNum) {
            return -1;
        } else if(str2IsNum) {
            return 1;
        } else {
            return str1.compareToIgnoreCase(str2);
        }
    }

}
