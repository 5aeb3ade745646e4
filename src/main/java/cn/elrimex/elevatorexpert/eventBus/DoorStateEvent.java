/*
 * An event whose method is one of three timer commands (stop, continue, unregister); it carries no
 * payload.
 */
package cn.elrimex.elevatorexpert.eventBus;

public class DoorStateEvent extends BaseMsgEvent<DoorStateEvent.DoorStateMethod> {
    public enum DoorStateMethod {
        STOP_TIMER,
        CONTINUE_TIMER,
        UNREGISTER_TIMER
    }

    public DoorStateEvent(DoorStateMethod methodName) {
        super(methodName);
    }
}
