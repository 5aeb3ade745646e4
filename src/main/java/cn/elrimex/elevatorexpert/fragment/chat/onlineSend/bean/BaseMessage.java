package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean;

import android.text.TextUtils;

import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.OnlineSendFragment;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

import java.io.Serializable;
import java.util.Date;

/**
 * A chat message, as the server sends it and as the app builds it before sending. type is a
 * DefaultMessageFactory.MsgType value; a text message carries text, the others a file (name and
 * size, and filePath on the phone). sentStatus is kept on the phone only.
 */
public class BaseMessage implements Serializable {
    private Integer id;
    private Integer type;
    private String text;
    private String filePath;
    private String fileName;
    private long fileSize;
    private Integer fromUserId;
    private Integer toUserId;
    private Date updateTime;
    private MsgSendStatus sentStatus;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The file on the phone. A received message has none until it is set: then its download in the
     * chat folder once saved, and before that the address the server serves it at.
     */
    public String getFilePath() {
        if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
            String download = FilePath.buildChatFilePath(this);
            return FileUtils.isFileExist(download) ? download : OnlineSendFragment.REMOTE_URl + id;
        }
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Integer fromUserId) {
        this.fromUserId = fromUserId;
    }

    public Integer getToUserId() {
        return toUserId;
    }

    public void setToUserId(Integer toUserId) {
        this.toUserId = toUserId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public MsgSendStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(MsgSendStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    /**
     * True when the logged-in user sent this message.
     */
    public boolean isSend() {
        return fromUserId != null && TextUtils.equals(String.valueOf(fromUserId), RegInfoMMKV.getUserId());
    }

    @Override
    public String toString() {
        return "BaseMessage{" +
                "id=" + id +
                ", type=" + type +
                ", text='" + text + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", updateTime=" + updateTime +
                ", sentStatus=" + sentStatus +
                '}';
    }
}
