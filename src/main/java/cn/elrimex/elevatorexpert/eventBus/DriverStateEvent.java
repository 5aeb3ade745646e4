/*
 * An event whose method is one of three timer commands (stop, continue, unregister); it carries no
 * payload.
 */
package cn.elrimex.elevatorexpert.eventBus;

public class DriverStateEvent extends BaseMsgEvent<DriverStateEvent.DriverStateMethod> {
    public enum DriverStateMethod {
        STOP_TIMER,
        CONTINUE_TIMER,
        UNREGISTER_TIMER
    }

    public DriverStateEvent(DriverStateMethod methodName) {
        super(methodName);
    }
}
