/*
 * An event with the single method REGIN_INFO_CHANGE and no payload.
 */
package cn.elrimex.elevatorexpert.eventBus;

public class MineEvent extends BaseMsgEvent<MineEvent.MineMethod> {
    public enum MineMethod {
        REGIN_INFO_CHANGE
    }

    public MineEvent(MineMethod methodName) {
        super(methodName);
    }
}
