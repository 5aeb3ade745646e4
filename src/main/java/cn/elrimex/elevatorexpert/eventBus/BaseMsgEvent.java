package cn.elrimex.elevatorexpert.eventBus;

/**
 * 事件总线消息基类: what the receiver is to do (methodName, a constant of the event's own enum)
 * and an optional payload.
 */
public class BaseMsgEvent<M> {
    public M methodName;
    public Object obj;

    public BaseMsgEvent(M methodName) {
        this.methodName = methodName;
    }

    public BaseMsgEvent(M methodName, Object obj) {
        this.methodName = methodName;
        this.obj = obj;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{methodName=" + methodName + ", obj=" + obj + '}';
    }
}
