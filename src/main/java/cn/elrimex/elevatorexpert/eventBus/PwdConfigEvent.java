/*
 * An event with the single method CHECK_SUCCESS and no payload.
 */
package cn.elrimex.elevatorexpert.eventBus;

public class PwdConfigEvent extends BaseMsgEvent<PwdConfigEvent.PwdConfigMethod> {
    public enum PwdConfigMethod {
        CHECK_SUCCESS
    }

    public PwdConfigEvent(PwdConfigMethod methodName) {
        super(methodName);
    }
}
