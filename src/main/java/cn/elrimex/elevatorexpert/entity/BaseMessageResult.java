package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;

import java.util.List;

/**
 * One page of chat history, oldest first, and whether older pages remain.
 */
public class BaseMessageResult {
    private List<BaseMessage> dataList;
    private boolean hasMore;

    public List<BaseMessage> getDataList() {
        return dataList;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
