/*
 * Binds chat messages to a RecyclerView through BaseQuickAdapter. Each message gets one of ten row
 * layouts, chosen by its type and by whether it was sent or received. For every row, convert fills
 * the content, then the send-status icons, then registers child click and long-click ids for the
 * host to handle. While binding, it also reads the message list it shares with the base class,
 * comparing a row with the previous message to decide whether a time label appears above it.
 * formatFileSize turns byte counts into short size labels for video, audio and attachment rows.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.adapter;

import android.widget.ImageView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.MsgSendStatus;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.factory.DefaultMessageFactory;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.util.GlideUtils;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DecimalFormatUtils;
import cn.elrimex.elevatorexpert.util.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends BaseQuickAdapter<BaseMessage,BaseViewHolder> {

    private static final String TAG = "ChatAdapter";

    /**
     * View-type ids returned by the delegate below; odd values are the sending side, even values
     * the receiving side, and each pair is registered to its own layouts in the constructor.
     */
    private static final int TYPE_SEND_TEXT = 1;            //发文本
    private static final int TYPE_RECEIVE_TEXT = 2;         //收文本
    private static final int TYPE_SEND_IMAGE = 3;           //发图片
    private static final int TYPE_RECEIVE_IMAGE = 4;        //收图片
    private static final int TYPE_SEND_VIDEO = 5;           //发视频
    private static final int TYPE_RECEIVE_VIDEO = 6;        //收视频
    private static final int TYPE_SEND_FILE = 7;            //发附件
    private static final int TYPE_RECEIVE_FILE = 8;         //收附件
    private static final int TYPE_SEND_AUDIO = 9;           //发语音
    private static final int TYPE_RECEIVE_AUDIO = 10;       //收语音

    /**
     * The type delegate must be installed before the layouts are registered, because
     * registerItemType is called on the delegate that getMultiTypeDelegate returns; the list
     * passed in becomes the adapter's data.
     */
    public ChatAdapter(List<BaseMessage> data) {
        super(data);

        setMultiTypeDelegate(new MultiTypeDelegate<BaseMessage>() {
            @Override
            protected int getItemType(BaseMessage msg) {
                // 是否为发送方
                boolean isSend = msg.isSend();
                // Each branch compares the message's numeric type against a MsgType constant and
                // picks the send or receive id from isSend.
                if (DefaultMessageFactory.MsgType.MSG_TEXT.getType() == msg.getType()) {
                    return isSend ? TYPE_SEND_TEXT :TYPE_RECEIVE_TEXT;
                } else if (DefaultMessageFactory.MsgType.MSG_IMAGE.getType() == msg.getType()) {
                    return isSend ? TYPE_SEND_IMAGE :TYPE_RECEIVE_IMAGE;
                } else if (DefaultMessageFactory.MsgType.MSG_VIDEO.getType() == msg.getType()) {
                 return isSend ? TYPE_SEND_VIDEO :TYPE_RECEIVE_VIDEO;
                } else if (DefaultMessageFactory.MsgType.MSG_AUDIO.getType() == msg.getType()) {
                    return isSend ? TYPE_SEND_AUDIO :TYPE_RECEIVE_AUDIO;
                } else if (DefaultMessageFactory.MsgType.MSG_PARA_FAULT.getType() == msg.getType()) {
                    // The three parameter message types all share the attachment layouts; here the
                    // ternary is written reversed, with receive chosen when isSend is false.
                    return !isSend ? TYPE_RECEIVE_FILE :TYPE_SEND_FILE;
                } else if (DefaultMessageFactory.MsgType.MSG_PARA_LOCAL.getType() == msg.getType()) {
                    return !isSend? TYPE_RECEIVE_FILE:TYPE_SEND_FILE;
                } else if (DefaultMessageFactory.MsgType.MSG_PARA_CHANGE.getType() == msg.getType()) {
                    return !isSend ? TYPE_RECEIVE_FILE : TYPE_SEND_FILE;
                }
                // A message whose type matches none of the branches yields 0.
                return 0;
            }
        });
        // Layouts are registered in three calls on the same delegate, and each id from getItemType
        // maps to one layout.
        getMultiTypeDelegate()
                .registerItemType(TYPE_SEND_TEXT, R.layout.chat_item_text_send)
                .registerItemType(TYPE_RECEIVE_TEXT, R.layout.chat_item_text_receive)
                .registerItemType(TYPE_SEND_IMAGE, R.layout.chat_item_image_send)
                .registerItemType(TYPE_RECEIVE_IMAGE, R.layout.chat_item_image_receive)
                .registerItemType(TYPE_SEND_VIDEO, R.layout.chat_item_video_send)
                .registerItemType(TYPE_RECEIVE_VIDEO, R.layout.chat_item_video_receive);

        getMultiTypeDelegate()
                .registerItemType(TYPE_SEND_FILE, R.layout.chat_item_file_send)
                .registerItemType(TYPE_RECEIVE_FILE, R.layout.chat_item_file_receive);

        getMultiTypeDelegate()
                .registerItemType(TYPE_SEND_AUDIO, R.layout.chat_item_audio_send)
                .registerItemType(TYPE_RECEIVE_AUDIO, R.layout.chat_item_audio_receive);
    }

    /**
     * Called by the base adapter for each bound row; content comes first, then send status, then
     * the click ids, all working on the same holder.
     */
    @Override
    protected void convert(BaseViewHolder helper, BaseMessage item) {
        setContent(helper,item);
        setStatus(helper,item);
        setOnClick(helper,item);
    }

    /**
     *  发送状态 图标变化
     */
    private void setStatus(BaseViewHolder helper ,BaseMessage msg){
        // Received messages keep whatever their layout shows; only sent rows toggle the progress
        // and failure views.
        if (!msg.isSend()) {
            return;
        }
        MsgSendStatus status = msg.getSentStatus();

        // SENDING shows the progress view and FAILED the failure icon; SENT, DEFAULT and a null
        // status all end up hiding both.
        if (status == MsgSendStatus.SENDING) {
            helper.setVisible(R.id.chat_item_progress,true).setVisible(R.id.chat_item_fail,false);
        } else if (status == MsgSendStatus.FAILED) {
            helper.setVisible(R.id.chat_item_progress,false).setVisible(R.id.chat_item_fail,true);
        } else if (status == MsgSendStatus.SENT) {
            helper.setVisible(R.id.chat_item_progress,false).setVisible(R.id.chat_item_fail,false);
        } else
            helper.setVisible(R.id.chat_item_progress,false).setVisible(R.id.chat_item_fail,false);
    }

    /**
     * 设置聊天内容
     * @param helper
     * @param msg
     */
    private void setContent(BaseViewHolder helper ,BaseMessage msg){

        // Logs the full message on every bind, so scrolling writes one log line per row shown.
        UILog.wTag(TAG,"消息对象 " + msg.toString());
        if (msg.getType() == DefaultMessageFactory.MsgType.MSG_TEXT.getType()) {
            helper.setText(R.id.chat_item_content_text,msg.getText());
        } else if (msg.getType() == DefaultMessageFactory.MsgType.MSG_IMAGE.getType()) {
            // Images load from the message's file path into bivPic through GlideUtils, using the
            // adapter's context.
            GlideUtils.loadChatImage(mContext,msg.getFilePath(),(ImageView) helper.getView(R.id.bivPic));
        } else if (msg.getType() == DefaultMessageFactory.MsgType.MSG_VIDEO.getType()) {
            helper.setText(R.id.tvSize,formatFileSize(msg.getFileSize()));
        } else if(msg.getType() == DefaultMessageFactory.MsgType.MSG_PARA_FAULT.getType() ||
                msg.getType() == DefaultMessageFactory.MsgType.MSG_PARA_LOCAL.getType() ||
                msg.getType() == DefaultMessageFactory.MsgType.MSG_PARA_CHANGE.getType()){
            // Attachment rows share one layout, so the size label is set once and only the ivIcon
            // background tells fault, local and change parameters apart.
            helper.setText(R.id.tvSize,formatFileSize(msg.getFileSize()));
            if (msg.getType() == DefaultMessageFactory.MsgType.MSG_PARA_FAULT.getType())
                helper.setBackgroundRes(R.id.ivIcon,R.mipmap.chat_para_fault);
            else if(msg.getType() == DefaultMessageFactory.MsgType.MSG_PARA_LOCAL.getType())
                helper.setBackgroundRes(R.id.ivIcon,R.mipmap.chat_para);
            else
                helper.setBackgroundRes(R.id.ivIcon,R.mipmap.chat_para_change);
        }else if (msg.getType() == DefaultMessageFactory.MsgType.MSG_AUDIO.getType()) {
            helper.setText(R.id.tvSize,formatFileSize(msg.getFileSize()));
        }
        // The row's index is found with indexOf on the data list, so equal messages resolve to the
        // first match.
        int position = mData.indexOf(msg);
        Date currentDate = msg.getUpdateTime();
        // The first message always shows its time.
        if(position == 0){
            helper.setText(R.id.item_tv_time, TimeUtils.getTime(currentDate, TimeUtils.SimpleDateFormatType.FORMAT_1));
            helper.setVisible(R.id.item_tv_time, true);
        }else{
            Date lastDate = mData.get(position - 1).getUpdateTime();
            // A later message shows its time only when more than 60,000 ms have passed since the
            // previous message. For example, 10:00:00 then 10:00:45 is 45,000 ms and hides the
            // label, while 10:01:30 is 90,000 ms and shows it; a gap of exactly one minute also
            // hides it.
            if(currentDate.getTime() - lastDate.getTime() > 1000 * 60){
                helper.setText(R.id.item_tv_time, TimeUtils.getTime(currentDate, TimeUtils.SimpleDateFormatType.FORMAT_1));
                helper.setVisible(R.id.item_tv_time, true);
            }else{
                // setGone with false sets the label to GONE, so a recycled row that showed a time
                // before loses it and takes no space.
                helper.setGone(R.id.item_tv_time, false);
            }
        }
    }

    /**
     * Registers child view ids with the holder so the adapter's item-child click and long-click
     * listeners receive taps on them; the failure button and the content area are registered for
     * every message, the other views per type.
     */
    private void setOnClick(BaseViewHolder helper ,BaseMessage msg){
        // 发送失败按钮点击
        helper.addOnClickListener(R.id.chat_item_fail);
        // 内容区域长按
        helper.addOnLongClickListener(R.id.chat_item_layout_content);

        Integer type = msg.getType();

        if (type == DefaultMessageFactory.MsgType.MSG_AUDIO.getType()) {
            // 语音点击
            helper.addOnClickListener(R.id.rlAudio);
            helper.addOnLongClickListener(R.id.rlAudio);
        }
        if (type == DefaultMessageFactory.MsgType.MSG_IMAGE.getType()) {
            // 图片点击
            helper.addOnClickListener(R.id.bivPic);
            helper.addOnLongClickListener(R.id.bivPic);
        }

        if (type == DefaultMessageFactory.MsgType.MSG_VIDEO.getType()) {
            // 视频点击
            helper.addOnClickListener(R.id.chat_item_layout_content);
        }
        // All three parameter types use the paraFile view for both tap and long press.
        if (type == DefaultMessageFactory.MsgType.MSG_PARA_FAULT.getType() || type == DefaultMessageFactory.MsgType.MSG_PARA_LOCAL.getType()
                || type == DefaultMessageFactory.MsgType.MSG_PARA_CHANGE.getType()) {
            // 附件 点击
            helper.addOnClickListener(R.id.paraFile);
            helper.addOnLongClickListener(R.id.paraFile);
        }
    }

    /**
     * 根据文件大小格式化成对应字符串
     * @param fileS
     *            文件字节为单位
     * @return 转换后的字符串
     */
    public String formatFileSize(long fileS) {
        // Each size is divided by the largest unit it reaches, so the number shown is always at
        // least 1 with two decimals: 1536 bytes gives 1.5 and then "1.50K", and 500 bytes gives
        // "500.00B".
        DecimalFormat df = DecimalFormatUtils.getDecimalFormat("#.00");
        String fileSizeString;
        // Zero and negative sizes return "0B" directly.
        if (fileS <= 0) {
            return "0B";
        } else if (fileS < 1024) { // 小于1KB
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
