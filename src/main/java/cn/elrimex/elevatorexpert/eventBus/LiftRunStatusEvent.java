/*
 * An event with the single method RUN_STATUS_CHANGE and no payload; receivers read the new status
 * elsewhere.
 */
package cn.elrimex.elevatorexpert.eventBus;

public class LiftRunStatusEvent extends BaseMsgEvent<LiftRunStatusEvent.RunStatusMethod> {
    public enum RunStatusMethod {
        RUN_STATUS_CHANGE
    }

    public LiftRunStatusEvent(RunStatusMethod methodName) {
        super(methodName);
    }
}
