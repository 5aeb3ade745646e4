package cn.elrimex.elevatorexpert.commandService.command;

/**
 * READ_CURVE_PARAMETERS payloads. The controller answers with samples while the car runs:
 * bytes 0-1 position (0.01 m), bytes 2-3 signed torque.
 */
public class ReadCurveCommand {
    public static final byte[] POSION_MOMENT = {0x00, 0x01};
}
