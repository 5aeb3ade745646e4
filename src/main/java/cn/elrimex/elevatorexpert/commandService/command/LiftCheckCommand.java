package cn.elrimex.elevatorexpert.commandService.command;

/**
 * LIFT_CHECK_COMMAND payloads: a 2-byte test code. Each reply ends with the code it answers;
 * bytes 0-3 carry speed or floor and the LED bytes, bytes 4-5 the state and sub-state
 * (0 condition met, 0x0B not met).
 */
public class LiftCheckCommand {
    public static final byte[] BRAKE_STATIC_CONDITION_COMMAND = {0x10, 0x01};
    public static final byte[] BRAKE_STATIC_START_COMMAND = {0x10, 0x02};
    public static final byte[] BRAKE_DYNAMIC_CONDITION_COMMAND = {0x11, 0x01};
    public static final byte[] BRAKE_DYNAMIC_EMPTY_UP_COMMAND = {0x11, 0x02};
    public static final byte[] BRAKE_DYNAMIC_FULL_DOWN_COMMAND = {0x11, 0x03};
    public static final byte[] BRAKE_DYNAMIC_FULL_SPEED_COMMAND = {0x11, 0x04};
    public static final byte[] BRAKE_DYNAMIC_LEFT_RELEASE_COMMAND = {0x11, 0x05};
    public static final byte[] BRAKE_DYNAMIC_RIGHT_RELEASE_COMMAND = {0x11, 0x06};
    public static final byte[] STAR_STATIC_CONDITION_COMMAND = {0x12, 0x01};
    public static final byte[] STAR_STATIC_START_COMMAND = {0x12, 0x02};
    public static final byte[] STAR_DYNAMIC_CONDITION_COMMAND = {0x13, 0x01};
    public static final byte[] STAR_DYNAMIC_START_COMMAND = {0x13, 0x02};
    public static final byte[] UP_OVER_SPEED_CONDITION_COMMAND = {0x14, 0x01};
    public static final byte[] UP_OVER_SPEED_START_COMMAND = {0x14, 0x02};
    public static final byte[] INTER_LOCK_CONDITION_COMMAND = {0x15, 0x01};
    public static final byte[] INTER_LOCK_START_COMMAND = {0x15, 0x02};
    public static final byte[] INTER_LOCK_END_COMMAND = {0x15, 0x03};
}
