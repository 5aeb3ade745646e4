package cn.elrimex.elevatorexpert.commandService.command;

/**
 * OPERATION_COMMAND_CODE payloads: a 2-byte operation code. The controller answers
 * [code hi, code lo, result (0 fail, 1 running, 2 success, 3 board fail, 4 drive fail),
 * 2 bytes of detail (error number, floor or progress)].
 */
public class OperateCommand {
    public static final byte[] SAVE_PARAM = {0x01, 0x01};
    public static final byte[] RESET_FACTORY_VALUE = {0x01, 0x02};
    public static final byte[] CANCEL_AUTOLEARN = {0x02, 0x00};
    public static final byte[] MOTOR_ANGLE_AUTOLEARN = {0x02, 0x01};
    public static final byte[] MOTOR_PARAM_AUTOLEARN = {0x02, 0x02};
    public static final byte[] HOISTWAY_AUTOLEARN = {0x02, 0x03};
    public static final byte[] LIGHT_LOAD_AUTOLEARN = {0x02, 0x04};
    public static final byte[] FULL_LOAD_AUTOLEARN = {0x02, 0x05};
    public static final byte[] CMD_CANCEL_SLOW_DOWN = {0x03, 0x00};
    public static final byte[] CMD_SLOW_UP = {0x03, 0x01};
    public static final byte[] CMD_SLOW_DOWN = {0x03, 0x02};
    public static final byte[] OPEN_FRONT_DOOR = {0x04, 0x01};
    public static final byte[] CLOSE_FRONT_DOOR = {0x04, 0x02};
    public static final byte[] OPEN_BACK_DOOR = {0x04, 0x03};
    public static final byte[] CLOSE_BACK_DOOR = {0x04, 0x04};
    public static final byte[] CLICK_MOTOR_START = {0x05, 0x01};
    public static final byte[] CLICK_MOTOR_STOP = {0x05, 0x02};
    public static final byte[] START_MOTOR = {0x05, 0x03};
    public static final byte[] STOP_MOTOR = {0x05, 0x04};
}
