package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.factory;

import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.MsgSendStatus;

import java.io.File;
import java.util.Date;

/**
 * Builds the messages the user sends in one chat: each comes from the own user to the target, is
 * stamped now and starts SENDING until the upload answers.
 */
public class DefaultMessageFactory {

    /**
     * Message types as the server and WebSocketService number them.
     */
    public enum MsgType {
        MSG_AUDIO(0),           // 语音
        MSG_PARA_LOCAL(1),      // 本地导出的参数文件
        MSG_PARA_FAULT(2),      // 远程读取的参数和故障
        MSG_IMAGE(3),           // 图片
        MSG_VIDEO(4),           // 视频
        MSG_PARA_CHANGE(8),     // 修改后的参数文件
        MSG_TEXT(9);            // 文本

        private final int type;

        MsgType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private final Integer fromUserId;
    private final Integer toUserId;

    private DefaultMessageFactory(Builder builder) {
        this.fromUserId = builder.fromUserId;
        this.toUserId = builder.toUserId;
    }

    public static class Builder {
        private Integer fromUserId;
        private Integer toUserId;

        public Builder setFromUserId(Integer fromUserId) {
            this.fromUserId = fromUserId;
            return this;
        }

        public Builder setToUserId(Integer toUserId) {
            this.toUserId = toUserId;
            return this;
        }

        public DefaultMessageFactory build() {
            return new DefaultMessageFactory(this);
        }
    }

    public BaseMessage createTextMessage(String text) {
        BaseMessage message = createMessage(MsgType.MSG_TEXT);
        message.setText(text);
        return message;
    }

    public BaseMessage createAudioMessage(String audioPath) {
        return createFileMessage(MsgType.MSG_AUDIO, new File(audioPath));
    }

    public BaseMessage createImageMessage(String imagePath) {
        return createFileMessage(MsgType.MSG_IMAGE, new File(imagePath));
    }

    public BaseMessage createLocalVideoMessage(String videoPath) {
        return createFileMessage(MsgType.MSG_VIDEO, new File(videoPath));
    }

    /**
     * A video taken with CameraActivity. The message carries no thumbnail (the list shows a video
     * by its size), so it is the same as a picked video.
     */
    public BaseMessage createRecordVideoMessage(String videoPath, String thumbPath) {
        return createLocalVideoMessage(videoPath);
    }

    public BaseMessage createFileMessage(MsgType type, File file) {
        BaseMessage message = createMessage(type);
        message.setFilePath(file.getPath());
        message.setFileName(file.getName());
        message.setFileSize(file.length());
        return message;
    }

    private BaseMessage createMessage(MsgType type) {
        BaseMessage message = new BaseMessage();
        message.setType(type.getType());
        message.setFromUserId(fromUserId);
        message.setToUserId(toUserId);
        message.setUpdateTime(new Date());
        message.setSentStatus(MsgSendStatus.SENDING);
        return message;
    }
}
