package cn.elrimex.elevatorexpert.eventBus;

import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;

public class WebSocketEvent extends BaseMsgEvent<WebSocketEvent.WebSocketMethod> {
    public enum WebSocketMethod {
        NEW_MESSAGE,
        CHECK_STATE,
        RECONNECT,
        CLEAR_LISTENER
    }

    public WebSocketEvent(WebSocketMethod methodName) {
        super(methodName);
    }

    /**
     * A message pushed by the server: NEW_MESSAGE with the message as payload.
     */
    public WebSocketEvent(BaseMessage message) {
        super(WebSocketMethod.NEW_MESSAGE, message);
    }
}
