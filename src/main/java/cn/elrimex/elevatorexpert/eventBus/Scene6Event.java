/*
 * An event with the single method WRITE_INNER_INPUT and no payload.
 */
package cn.elrimex.elevatorexpert.eventBus;

public class Scene6Event extends BaseMsgEvent<Scene6Event.Scene6EventMethod> {
    public enum Scene6EventMethod {
        WRITE_INNER_INPUT
    }

    public Scene6Event(Scene6EventMethod methodName) {
        super(methodName);
    }
}
