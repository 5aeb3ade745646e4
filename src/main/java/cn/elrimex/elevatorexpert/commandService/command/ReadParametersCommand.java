package cn.elrimex.elevatorexpert.commandService.command;

/**
 * READ_PARAMETERS payloads [address hi, address lo, length] of the special values (area 0x70xx,
 * see ParaCommand), and 2-byte addresses that WRITE_PARAMETERS prefixes to a 4-byte value.
 */
public class ReadParametersCommand {
    /**
     * Password rule: low nibble password version, byte 0 key version, bit 4 debug authorisation
     * check, bit 5 dynamic password check.
     */
    public static final byte[] READ_PASSWORD_VERSION = {0x70, 0x00, 0x02};
    public static final byte[] READ_USER_PWD = {0x70, 0x01, 0x04};
    public static final byte[] READ_FACTORY_PWD = {0x70, 0x02, 0x04};
    public static final byte[] READ_RANDOM_KEY = {0x70, 0x03, 0x04};
    public static final byte[] READ_ACTIVE_RANDOM_KEY = {0x70, 0x04, 0x04};
    /**
     * Unlock codes are written here; the reply is a status: 1 user, 2 or more factory, 4 dynamic
     * password accepted, 8 debug licence accepted, 0 refused.
     */
    public static final byte[] RELEASE_LOCK_ADDR = {0x70, 0x05};
    public static final byte[] READ_USER_ID = {0x70, 0x06, 0x04};
    /**
     * Controller clock, 6 BCD bytes: year, month, day, hour, minute, second.
     */
    public static final byte[] READ_DATE = {0x70, 0x07, 0x06};
    /**
     * Communication states, 2 bits per link (00 good).
     */
    public static final byte[] COMM_ADDRESS1 = {0x70, 0x08, 0x01};
    public static final byte[] COMM_ADDRESS2 = {0x70, 0x09, 0x01};
    /**
     * Motor test run frequencies, in 0.001 Hz.
     */
    public static final byte[] CONTINUATION_RUNNING_SPEED_ADDRESS = {0x70, 0x0A};
    public static final byte[] INCHING_RUNNING_SPEED_ADDRESS = {0x70, 0x0B};
    public static final byte[] READ_CONTINUATION_RUNNING_SPEED_ADDRESS = {0x70, 0x0A, 0x04};
    public static final byte[] READ_INCHING_RUNNING_SPEED_ADDRESS = {0x70, 0x0B, 0x04};
    /**
     * Integrated controller activation: state (1 active), base number, and the address the unlock
     * code is written to, for the logic board and for the drive.
     */
    public static final byte[] IBL6_ACTIVE_STATE_LOGIC = {0x70, 0x10, 0x01};
    public static final byte[] IBL6_ACTIVE_BASE_NUMBER_LOGIC = {0x70, 0x11, 0x04};
    public static final byte[] IBL6_ACTIVE_UNLOCK_CODE_LOGIC = {0x70, 0x12};
    public static final byte[] IBL6_ACTIVE_STATE_DRIVER = {0x70, 0x18, 0x01};
    public static final byte[] IBL6_ACTIVE_BASE_NUMBER_DRIVER = {0x70, 0x19, 0x04};
    public static final byte[] IBL6_ACTIVE_UNLOCK_CODE_DRIVER = {0x70, 0x1A};
}
