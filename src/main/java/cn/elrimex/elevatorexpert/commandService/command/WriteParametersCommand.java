package cn.elrimex.elevatorexpert.commandService.command;

/**
 * 2-byte addresses that WRITE_PARAMETERS prefixes to a 4-byte value; the same values
 * ReadParametersCommand reads.
 */
public class WriteParametersCommand {
    public static final byte[] WRITE_USER_ADDRESS = {0x70, 0x01};
    public static final byte[] WRITE_FACTORY_ADDRESS = {0x70, 0x02};
    public static final byte[] WRITE_USER_ID_ADDRESS = {0x70, 0x06};
}
