package cn.elrimex.elevatorexpert.eventBus;

import cn.elrimex.elevatorexpert.commandService.data.Packet;

/**
 * Carries the controller's reply packet to the screens waiting for it.
 */
public class LiftCheckEvent extends BaseMsgEvent<LiftCheckEvent.LiftCheckMethod> {
    public enum LiftCheckMethod {
        DEAL_LIFT_CHECK_RETURN
    }

    public final Packet packet;

    public LiftCheckEvent(LiftCheckMethod methodName, Packet packet) {
        super(methodName, packet);
        this.packet = packet;
    }
}
