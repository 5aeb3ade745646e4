package cn.elrimex.elevatorexpert.util;

/**
 * 格式校验
 */
public class CheckUtils {

    /**
     * true for a Bluetooth MAC address such as "00:11:22:AA:BB:CC"
     */
    public static boolean isMac(String str) {
        return str != null && str.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    }
}
