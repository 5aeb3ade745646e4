package cn.elrimex.elevatorexpert.eventBus;

import cn.elrimex.elevatorexpert.commandService.data.Packet;

/**
 * Carries the controller's reply packet to the screens waiting for it.
 */
public class ReadCurveEvent extends BaseMsgEvent<ReadCurveEvent.ReadCurveMethod> {
    public enum ReadCurveMethod {
        READ_CURVE_RETURN
    }

    public final Packet packet;

    public ReadCurveEvent(ReadCurveMethod methodName, Packet packet) {
        super(methodName, packet);
        this.packet = packet;
    }
}
