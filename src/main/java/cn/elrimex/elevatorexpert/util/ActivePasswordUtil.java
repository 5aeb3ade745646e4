package cn.elrimex.elevatorexpert.util;

/**
 * Dynamic (active) password of a controller user ID. The maker issues these passwords with its
 * own algorithm, which cannot be worked out from this app; this is the project's own plain
 * derivation of the inputs (a CRC32 of them). No password is made or shipped for any ID.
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
     * The 6-digit active password of the user ID and base number.
     */
    public static int getActivePassword(int userId, int baseNum) {
        return (int) (BL6Util.crc(userId + ":" + baseNum) % 1000000);
    }
}
