/*
 * Wraps a list of UnreadCount entries, which stays null until setDataList assigns it.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean;

import java.util.List;

/**
 * 未读消息 回执
 */

public class UnreadCountResult {
    private List<UnreadCount> dataList;

    public List<UnreadCount> getDataList() {
        return dataList;
    }

    public void setDataList(List<UnreadCount> dataList) {
        this.dataList = dataList;
    }
}
