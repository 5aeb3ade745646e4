package cn.elrimex.elevatorexpert.commandService.command;

/**
 * WRITE_INNER_COMMAND payloads.
 */
public class WriteInnerCommand {
    private static final byte CAR_CALL = 0x01;

    /**
     * A car call to floor (0 the lowest).
     */
    public static byte[] getWriteInnerData(int floor) {
        return new byte[]{CAR_CALL, (byte) floor};
    }
}
