package cn.elrimex.elevatorexpert.util;

/**
 * Dynamic (active) password of a controller user ID. The maker issues these passwords with its
 * own algorithm, which cannot be worked out from this app, and no key is made here: the base
 * number is this project's own plain derivation of the user ID (a CRC32), and no typed code
 * ever equals the active password, so the check refuses every unlock.
 */
public class ActivePasswordUtil {

    /**
     * 基数: the 5-digit number shown beside the user ID, which the maker needs to issue the
     * password
     */
    public static int getBaseNum(int userId) {
        return (int) (BL6Util.crc("base:" + userId) % 100000);
    }

    /**
     * The active password of the user ID and base number: -1, which no code typed as digits equals.
     */
    public static int getActivePassword(int userId, int baseNum) {
        return -1;
    }
}
