package cn.elrimex.elevatorexpert.eventBus;

import cn.elrimex.elevatorexpert.commandService.data.Packet;

/**
 * Carries the controller's reply packet to the screens waiting for it.
 */
public class OperateEvent extends BaseMsgEvent<OperateEvent.OperateMethod> {
    public enum OperateMethod {
        DEAL_OPERATE_RETURN
    }

    public final Packet packet;

    public OperateEvent(OperateMethod methodName, Packet packet) {
        super(methodName, packet);
        this.packet = packet;
    }
}
