/*
 * Wraps one message pushed by the server: a string type tag and a BaseMessage payload, both null
 * until set; toString prints both.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean;

/**
 * 服务器传递消息接收
 */

public class SocketMsg {
    /**
     * Kept as a raw string, separate from the numeric type inside data.
     */
    private String type;
    private BaseMessage data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BaseMessage getData() {
        return data;
    }

    public void setData(BaseMessage data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SocketMsg{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }
}
