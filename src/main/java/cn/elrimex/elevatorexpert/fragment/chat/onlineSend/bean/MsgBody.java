/*
 * Serializable holder for a message's local MsgType enum, which stays null until setLocalMsgType
 * is called; enum values serialize by name.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean;

import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.factory.DefaultMessageFactory;

import java.io.Serializable;

/**
 *  消息实体
 */
public class MsgBody implements Serializable {

    private DefaultMessageFactory.MsgType localMsgType; // 本地消息类型

    public DefaultMessageFactory.MsgType getLocalMsgType() {
        return localMsgType;
    }

    public void setLocalMsgType(DefaultMessageFactory.MsgType localMsgType) {
        this.localMsgType = localMsgType;
    }
}
