/*
 * Reads a list of parameters or raw frames one request at a time through CommandSendUtils, sending
 * the next request only from the previous one's success callback. Progress goes to the caller's
 * Handler: READ_LIST_SUCCESS for each item but the last, READ_LIST_COMPLETE for the last, and
 * READ_LIST_FAIL on a timeout, which also stops the run. arg1 carries the item index and obj the
 * Packet, and the parameter run also puts the code under "code" in the data Bundle. With
 * isAutoNext false, the caller advances a frame run by calling sendReadBytesCommand. stopReadList
 * ends either run.
 */
package cn.elrimex.elevatorexpert.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.List;

/**
 * 连续主动读帧，基于CommandSendUtils
 *
 */
public class ReadCommandListUtils {
    private static final String TAG = "ReadCommandListUtils";
    public CommandSendUtils sendUtils;
    /**
     * Cleared by a timeout or stopReadList and checked before each parameter send; isBytesContinue
     * plays the same role for the frame run.
     */
    private boolean isParamContinue;
    private List<PatternParam> patternParamList;
    private boolean isBytesContinue;
    private List<byte[]> byteList;
    private Handler mHandler;
    private int currentIndex = -1;//用于读帧存byteList的下标
    /**
     * When true, each success immediately sends the next item; the three-argument constructor lets
     * the caller turn this off.
     */
    private boolean isAutoNext = true;
    public static final int READ_LIST_SUCCESS = 1;
    public static final int READ_LIST_FAIL = 2;
    public static final int READ_LIST_COMPLETE = 3;

    public ReadCommandListUtils(Activity activity) {
        sendUtils = new CommandSendUtils(activity);
    }

    public ReadCommandListUtils(BaseFragment fragment) {
        sendUtils = new CommandSendUtils(fragment);
    }

    //需要手动发下一条的，第2个参数传false
    public ReadCommandListUtils(BaseFragment fragment, boolean isAutoNext) {
        sendUtils = new CommandSendUtils(fragment);
        this.isAutoNext = isAutoNext;
    }

    /**
     * 主动读参数列表，成功后再发送下一条
     * @param handler
     * @param paramPatterns
     */
    public void readParamList(Handler handler, List<PatternParam> paramPatterns) {
        this.patternParamList = paramPatterns;
        this.mHandler = handler;
        // Nothing is sent for a null or empty list or a null handler; the list is kept by
        // reference, so stopReadList later clears the caller's own list.
        if(paramPatterns == null || paramPatterns.size() == 0 || mHandler == null){
            return;
        }
        this.isParamContinue = true;
        sendReadParamCommand(0);
    }

    /**
     * 参数循环读帧获取
     * @param index
     */
    private void sendReadParamCommand(final int index) {
        if(!isParamContinue || index >=patternParamList.size()){
            return;
        }
        PatternParam patternParam = patternParamList.get(index);
        sendUtils.readParaCommand(patternParam, new CommandSendUtils.SendListener() {
            @Override
            public void success(Packet packet) {
                if (mHandler != null) {
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("code", patternParam.getCode());
                    message.setData(bundle);
                    message.obj = packet;
                    message.arg1 = index;
                    // For three items, indexes 0 and 1 post READ_LIST_SUCCESS and index 2 posts
                    // READ_LIST_COMPLETE; a one-item list posts only COMPLETE.
                    if(index == patternParamList.size() - 1){
                        message.what = READ_LIST_COMPLETE;
                        mHandler.sendMessage(message);
                    }else{
                        message.what = READ_LIST_SUCCESS;
                        mHandler.sendMessage(message);
                        int nextIndex = index + 1;
                        if(isAutoNext){
                            sendReadParamCommand(nextIndex);
                        }
                    }
                }
            }

            @Override
            public void overTime() {
                UILog.wTag(TAG, "sendReadParamCommand超时");
                // Stops the run so no further item is sent; the failing code still travels in the
                // Bundle.
                isParamContinue = false;
                Message message = Message.obtain();
                message.what = READ_LIST_FAIL;
                Bundle bundle = new Bundle();
                bundle.putString("code", patternParam.getCode());
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 主动读帧列表，成功后再发送下一条
     * 出错时抛出，handler里间隔调用，不要阻塞
     * @param handler
     * @param byteList
     */
    public void readBytesList(Handler handler, List<byte[]> byteList) {
        this.byteList = byteList;
        this.mHandler = handler;
        if(byteList == null || byteList.size() == 0 || mHandler == null){
            return;
        }
        this.isBytesContinue = true;
        // Starts at -1 because sendReadBytesCommand increments before sending, so the first send
        // uses index 0.
        currentIndex = -1;
        sendReadBytesCommand();
    }

    /**
     * 帧循环读取
     */
    public void sendReadBytesCommand() {
        // Advancing before the checks means each call sends the next unread frame, which is how a
        // caller with isAutoNext false moves on after a success.
        currentIndex++;
        if(!isBytesContinue || currentIndex >=byteList.size()){
            return;
        }
        sendUtils.readParaCommand(byteList.get(currentIndex), new CommandSendUtils.SendListener() {
            @Override
            public void success(Packet packet) {
                if (mHandler != null) {
                    Message message = Message.obtain();
                    message.obj = packet;
                    // currentIndex is read when the reply arrives, not when the request was sent,
                    // so it names the replied frame only while no other call has advanced it.
                    message.arg1 = currentIndex;
                    Bundle bundle = new Bundle();
                    message.setData(bundle);
                    if(currentIndex == byteList.size() - 1){
                        message.what = READ_LIST_COMPLETE;
                        mHandler.sendMessage(message);
                    }else{
                        message.what = READ_LIST_SUCCESS;
                        mHandler.sendMessage(message);
                        if(isAutoNext){
                            sendReadBytesCommand();
                        }
                    }
                }
            }

            @Override
            public void overTime() {
                UILog.wTag(TAG, "sendReadBytesCommand超时");
                // The frame failure message carries only READ_LIST_FAIL, with no index or Bundle
                // data.
                isBytesContinue = false;
                Message message = Message.obtain();
                message.what = READ_LIST_FAIL;
                mHandler.sendMessage(message);
            }
        });
    }

    //停止读取，清空参数列表并重置下标
    public void stopReadList() {
        if(mHandler != null){
            // Passing null removes every pending message and callback on the caller's Handler,
            // including ones this class did not post.
            mHandler.removeCallbacksAndMessages(null);
        }
        if(patternParamList != null){
            patternParamList.clear();
        }
        isParamContinue = false;
        isBytesContinue = false;
        currentIndex = -1;
    }
}
