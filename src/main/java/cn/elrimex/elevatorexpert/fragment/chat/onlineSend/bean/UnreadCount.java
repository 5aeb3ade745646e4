/*
 * Holds how many unread messages one sender has, as a sender id and a count, with no setters.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean;

/**
 * The number of unread messages from one sender.
 */
public class UnreadCount {
    /**
     * The sender id is a String here, while BaseMessage keeps user ids as Integer, so matching the
     * two needs a conversion.
     */
    private String fromUserId;
    private int count;

    public String getFromUserId() {
        return fromUserId;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "UnreadCount{" +
                "fromUserId='" + fromUserId + '\'' +
                ", count=" + count +
                '}';
    }
}
