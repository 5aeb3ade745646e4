package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean;

/**
 *  消息发送状态枚举
 */
public enum MsgSendStatus {

    /**
     * The chat adapter shows no icon for DEFAULT or SENT. Only SENDING and FAILED change the
     * views.
     */
    DEFAULT,    // 默认状态，不显示任何图标
    SENDING,    // 正在发送 显示进度
    FAILED,     // 发送失败， 显示 感叹号
    SENT        // 发送成功， 不显示图标
    ;
}
