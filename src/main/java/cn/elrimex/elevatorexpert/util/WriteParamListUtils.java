/*
 * Writes a list of pattern parameters to the device one at a time, starting the next write only
 * after the previous one succeeds. writeParamList stores the list and handler and begins at index
 * 0. Each success callback posts a message to the handler and moves on to the next index. A
 * timeout ends the chain and posts a failure, and stopWriteParamList uses the shared isContinue
 * flag to keep the chain from going further.
 */
package cn.elrimex.elevatorexpert.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.List;

/**
 * 描述: 写多个参数
 */

public class WriteParamListUtils {
    private static final String TAG = "WriteParamListUtils";
    private final DeviceService deviceService = DeviceService.getInstance();
    private Handler mHandler;
    /**
     * Cleared by a timeout or by stopWriteParamList; once it is false, a callback still in flight
     * no longer starts another write.
     */
    private boolean isContinue;
    private List<PatternParam> patternParamList;
    public CommandSendUtils sendUtils;

    /**
     * These are the message what codes posted to the handler: a middle item written, a timeout,
     * and the last item written.
     */
    public static final int WRITE_LIST_SUCCESS = 4;
    public static final int WRITE_LIST_FAIL = 5;
    public static final int WRITE_LIST_COMPLETE = 6;

    public WriteParamListUtils(Activity activity) {
        sendUtils = new CommandSendUtils(activity);
    }

    public WriteParamListUtils(BaseFragment baseFragment) {
        sendUtils = new CommandSendUtils(baseFragment);
    }

    /**
     * 写多个参数
     *
     * @param mHandler          消息发送
     * @param patternParamList 参数列表
     */
    public void writeParamList(Handler mHandler, List<PatternParam> patternParamList) {
        this.patternParamList = patternParamList;
        this.mHandler = mHandler;
        // An empty list or a missing handler starts nothing, but both are still stored, so a later
        // stop call still clears that list.
        if (patternParamList == null ||patternParamList.size() == 0 || this.mHandler == null) {
            return;
        }
        isContinue = true;
        int currentIndex = 0;
        sendWriteCommand(currentIndex);
    }

    /**
     * 写多个命令
     *
     * @param currentIndex 写命令列表的当前位置
     */
    private void sendWriteCommand(final int currentIndex) {
        if (!isContinue) {
            return;
        }
        if (currentIndex >= patternParamList.size()) {
            return;
        }
        final PatternParam pattern = patternParamList.get(currentIndex);

        // The next write is issued from inside this callback, so writes never overlap; a
        // three-item list posts SUCCESS for indexes 0 and 1, then COMPLETE for index 2.
        sendUtils.writeParaCommand(pattern, new CommandSendUtils.SendListener() {
            @Override
            public void success(Packet obj) {
                UILog.wTag(TAG, "sendWriteCommand回复: " + obj.getAllDataStr());
                if (mHandler != null) {
                    Message message = Message.obtain();
                    Bundle b = new Bundle();
                    // Each message carries the parameter code in its bundle, the reply packet in
                    // obj and the list position in arg1.
                    b.putString("code", pattern.getCode());
                    message.setData(b);
                    message.obj = obj;//回复的包
                    message.arg1 = currentIndex;//写列表的当前位置
                    if (currentIndex == patternParamList.size() - 1) {//是最后一条，写成功
                        message.what = WRITE_LIST_COMPLETE;//全部写完
                        mHandler.sendMessage(message);
                    } else {
                        message.what = WRITE_LIST_SUCCESS;//写成功
                        mHandler.sendMessage(message);
                        sendWriteCommand(currentIndex + 1);
                    }
                }
            }

            @Override
            public void overTime() {
                UILog.wTag(TAG, "sendWriteCommand超时");
                // A timeout ends the whole sequence, and the remaining items are not written.
                isContinue = false;
                Message m = Message.obtain();
                Bundle b = new Bundle();
                b.putString("code", pattern.getCode());
                m.what = WRITE_LIST_FAIL;//写失败
                m.setData(b);
                mHandler.sendMessage(m);
            }
        });
    }

    /**
     * 停止写多个命令
     */
    public void stopWriteParamList() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (patternParamList != null) {
            // This clears the same list object the caller passed in, not a copy.
            patternParamList.clear();
        }
        isContinue = false;
    }

}
