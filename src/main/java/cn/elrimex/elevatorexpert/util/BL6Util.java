package cn.elrimex.elevatorexpert.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Check codes of the controller's password and licence unlock (written to its lock-release
 * address). The maker's algorithm cannot be worked out from this app; this is the project's own
 * plain derivation of the inputs (a CRC32 of them), so a controller that keeps the maker's check
 * refuses these codes. No key is made here: the controller decides.
 */
public class BL6Util {

    /**
     * @param random     the controller's random key
     * @param input      the password typed, or the customer code
     * @param pwdVersion the controller's password version
     * @return the check code as decimal text, 32 bits
     */
    public static String getResult(long random, long input, long pwdVersion) {
        return String.valueOf(crc(random + ":" + input + ":" + pwdVersion));
    }

    /**
     * @param random8 the controller's active random key as 8 digits
     */
    public static String calcPassword(String random8, long pwdVersion) {
        return String.valueOf(crc(random8 + ":" + pwdVersion));
    }

    static long crc(String text) {
        CRC32 crc32 = new CRC32();
        crc32.update(text.getBytes(StandardCharsets.UTF_8));
        return crc32.getValue();
    }
}
