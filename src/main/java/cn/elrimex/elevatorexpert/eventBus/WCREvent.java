package cn.elrimex.elevatorexpert.eventBus;

/**
 * Carries the raw (unframed) bytes the main board sends in keypad/LCD emulation mode.
 */
public class WCREvent extends BaseMsgEvent<WCREvent.WCRMethod> {
    public enum WCRMethod {
        DEAL_WCR_RETURN
    }

    public final byte[] bytes;

    public WCREvent(WCRMethod methodName, byte[] bytes) {
        super(methodName, bytes);
        this.bytes = bytes;
    }
}
