/*
 * Carries a list of unread BaseMessage items. The no-argument constructor leaves the list null,
 * the other stores the given list reference as it is, and toString prints the list.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean;

import java.util.List;

/**
 * 未读消息体
 */

public class UnReadMsgResult {

    private List<BaseMessage> dataList;

    public List<BaseMessage> getDataList() {
        return dataList;
    }

    public void setDataList(List<BaseMessage> dataList) {
        this.dataList = dataList;
    }

    public UnReadMsgResult() {
    }

    public UnReadMsgResult(List<BaseMessage> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "UnReadMsgResult{" +
                "dataList=" + dataList +
                '}';
    }
}
