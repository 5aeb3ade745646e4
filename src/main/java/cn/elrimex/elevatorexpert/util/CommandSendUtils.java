/*
 * Wraps the sending of parameter read and write, curve, lift-check and cancel commands to the
 * device. Each method builds a payload, turns it into a Packet through CommandFactory with an
 * optional reply callback, logs it, and queues it on the DeviceService singleton. Replies and
 * timeouts come back through the callback. Unless the bound page is found gone, results go to a
 * SendListener, and write results also show success or fail toasts. An instance is bound to one
 * Activity or one BaseFragment by its constructor, while the static listenParaChange set is shared
 * by all instances. writeExpendParam and writeRelatedParam chain a read and then a write of the
 * same parameter.
 */
package cn.elrimex.elevatorexpert.util;

import android.app.Activity;
import android.text.TextUtils;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.ParaListenEvent;
import cn.elrimex.elevatorexpert.logs.UILog;

import com.xuexiang.xutil.XUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CommandSendUtils {
    private final static String TAG = "CommandSendUtils";
    public Activity mActivity;
    public BaseFragment mBaseFragment;

    /**
     * Parameter types whose successful pattern writes post a LISTEN_PARA_CHANGED event. The set is
     * static, so entries added through one instance take effect for every instance.
     */
    public static Set<ParaCommand.ParamType> listenParaChange = new HashSet<>();

    public CommandSendUtils(Activity activity) {
        this.mActivity=activity;
    }

    public CommandSendUtils(BaseFragment baseFragment) {
        this.mBaseFragment=baseFragment;
    }

    /**
     * Core write path for a PatternParam, with the payload built by Packet.makeWriteParaCommand.
     * The two flags choose the toasts separately; for example, writeParaCommand passes false and
     * true, so only failures toast. The timeout toast ignores both flags.
     */
    private void writeParaCommandByPattern(PatternParam pattern, boolean succNeedToast, boolean failNeedToast, SendListener sendListener) {
        byte[] data = Packet.makeWriteParaCommand(pattern);
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.WRITE_PARAMETERS, data, new Packet.CommandCallBackListener() {
            @Override
            public void doCallBack(Packet packet) {
                UILog.iTag(TAG, "writeParaCommand: 回复" + pattern.getCode() + " " + packet.getAllDataStr() + " 结果：" + packet.getDataBoolean());
                // A reply that arrives after the bound page is gone is dropped here, so neither
                // the listener nor any toast runs.
                if(isDestroy()) {
                    return;
                }
                // Listener calls and toasts run on the UI thread via XUtil.runOnUiThread,
                // whichever thread delivered the reply.
                XUtil.runOnUiThread(() -> {
                    // finish is called first on every reply, before success or fail, so it fits
                    // work common to both outcomes.
                    if (null != sendListener) {
                        sendListener.finish(packet);
                    }
                    // The reply's getDataBoolean alone decides between the success and failure
                    // branches.
                    if (packet.getDataBoolean()) {
                        if (succNeedToast) {
                            ToastUtils.show(ResUtils.getString(R.string.shared_set_success));
                        }
                        if (null != sendListener) {
                            sendListener.success(packet);
                        }

                        // Each listened type whose value equals the written pattern's code posts
                        // its own event. Types that do not match are skipped.
                        for (ParaCommand.ParamType paramType : listenParaChange) {
                            if (TextUtils.equals(paramType.getValue(), pattern.getCode())) {
                                EventUtils.post(new ParaListenEvent(ParaListenEvent.ParaListenMethod.LISTEN_PARA_CHANGED,paramType));
                            }
                        }


                    } else {
                        if (failNeedToast) {
                            ToastUtils.show(ResUtils.getString(R.string.shared_set_fail));
                        }
                        if (null != sendListener) {
                            sendListener.fail();
                        }
                    }
                });
            }

            @Override
            public void doOutTimeCallBack() {
                if(isDestroy()) {
                    return;
                }
                // Timeout handling is not posted to the UI thread, and it always toasts.
                ToastUtils.show(ResUtils.getString(R.string.shared_over_time));
                if (null != sendListener) {
                    sendListener.overTime();
                }
            }
        });
        UILog.iTag(TAG, "writeParaCommand: 发送" + pattern.getCode() + " 值:" + pattern.getShowValue() + " 命令:" + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }

    /**
     * Returns true only when both the Activity and the fragment count as destroyed, and a null
     * reference counts as destroyed. So for an instance built with an Activity, the result is just
     * that Activity's finishing-or-destroyed state, and likewise for a fragment.
     */
    private boolean isDestroy() {
        boolean activityDestory=true;
        boolean fragmentDestory=true;
        if(mActivity!=null){
            activityDestory=mActivity.isFinishing() || mActivity.isDestroyed();
        }
        if(mBaseFragment!=null){
            fragmentDestory=mBaseFragment.fragmentDestroy();
        }
        if(activityDestory && fragmentDestory)
        {
            UILog.wTag(TAG, "页面已销毁");
        }

        return activityDestory && fragmentDestory;
    }



    /**
     * Same flow as the pattern write, but for a prebuilt payload. There is no pattern code here,
     * so no listen events are posted, and a failed reply always toasts.
     */
    private void writeParaCommandByBytes(byte[] data, boolean succNeedToast, SendListener sendListener) {
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.WRITE_PARAMETERS, data, new Packet.CommandCallBackListener() {
            @Override
            public void doCallBack(Packet packet) {
                UILog.iTag(TAG, "writeParaCommand: 回复 " + packet.getAllDataStr() + " 结果：" + packet.getDataBoolean());
                if(isDestroy()) {
                    return;
                }
                XUtil.runOnUiThread(() -> {
                    if (null != sendListener) {
                        sendListener.finish(packet);
                    }
                    if (packet.getDataBoolean()) {
                        if (succNeedToast) {
                            ToastUtils.show(ResUtils.getString(R.string.shared_set_success));
                        }
                        if (null != sendListener) {
                            sendListener.success(packet);
                        }
                    } else {
                        ToastUtils.show(ResUtils.getString(R.string.shared_set_fail));
                        if (null != sendListener) {
                            sendListener.fail();
                        }
                    }
                });
            }

            @Override
            public void doOutTimeCallBack() {
                if(isDestroy()) {
                    return;
                }
                ToastUtils.show(ResUtils.getString(R.string.shared_over_time));
                if (null != sendListener) {
                    sendListener.overTime();
                }
            }
        });
        UILog.iTag(TAG, "writeParaCommand: 发送 " + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }

    /**
     * The pattern overloads below differ only in the toast flags and the listener they pass. All
     * of them toast on failure except writeParaCommandAllNoToast.
     */
    public void writeParaCommand(PatternParam pattern) {
        writeParaCommandByPattern(pattern, false, true, null);
    }

    public void writeParaCommandToast(PatternParam pattern) {
        writeParaCommandByPattern(pattern, true, true, null);
    }

    public void writeParaCommand(PatternParam pattern, SendListener sendListener) {
        writeParaCommandByPattern(pattern, false, true, sendListener);
    }

    public void writeParaCommandToast(PatternParam pattern, SendListener sendListener) {
        writeParaCommandByPattern(pattern, true, true, sendListener);
    }

    public void writeParaCommandAllNoToast(PatternParam patternParam) {
        writeParaCommandByPattern(patternParam, false, false, null);
    }

    /**
     * Passes straight to the byte-payload path, where the failure toast cannot be turned off.
     */
    public void writeParaCommand(byte[] data, boolean succNeedToast, SendListener sendListener) {
        writeParaCommandByBytes(data, succNeedToast, sendListener);
    }

    /**
     * 一般给控制指令提供模糊发送读命令（收到消息，不会把编码与参数进行写入，只会把数据赋值）
     *
     * @param data
     * @param sendListener
     */
    public void readParaCommand(byte[] data, SendListener sendListener) {
        // The reply goes to success without being stored anywhere. There is no fail branch, only
        // success or timeout.
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, data, new Packet.CommandCallBackListener() {
            @Override
            public void doCallBack(Packet packet) {
                UILog.iTag(TAG, "readParaCommand 回复：" + packet.getAllDataStr() + " 值RawData：" + packet.getDataStr());
                if(isDestroy()) {
                    return;
                }
                XUtil.runOnUiThread(() -> {
                    if (null != sendListener) {
                        sendListener.success(packet);
                    }
                });
            }

            @Override
            public void doOutTimeCallBack() {
                if(isDestroy()) {
                    return;
                }
                ToastUtils.show(ResUtils.getString(R.string.shared_over_time));
                if (null != sendListener) {
                    sendListener.overTime();
                }
            }
        });
        UILog.iTag(TAG, "readParaCommand: 发送： " + "地址：" + DataUtil.convertBytes2HEXString(data) + " 命令：" + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }

    /**
     * A null pattern shows a "parameter missing" toast and sends nothing. This also covers a
     * failed lookup in the ParamType overload.
     */
    public void readParaCommand(PatternParam pattern, SendListener sendListener) {
        if (null == pattern) {
            ToastUtils.show(R.string.shared_para_no_exist);
            return;
        }
        byte[] data = Packet.makeReadParaCommand(pattern);
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, data, new Packet.CommandCallBackListener() {
            @Override
            public void doCallBack(Packet packet) {
                //赋值
                pattern.setRawValue(packet.mData);
                UILog.iTag(TAG, "readParaCommand 回复--" + pattern.getCode() + " " + packet.getAllDataStr() + " " + pattern.getShowValue());

                // The reply data was already stored into the pattern before this check, so the
                // PatternParam is updated even when the page is gone and the listener is skipped.
                if(isDestroy()) {
                    return;
                }
                XUtil.runOnUiThread(() -> {
                    if (null != sendListener) {
                        sendListener.success(packet);
                    }
                });
            }

            @Override
            public void doOutTimeCallBack() {
                if(isDestroy()) {
                    return;
                }
                ToastUtils.show(ResUtils.getString(R.string.shared_over_time));
                if (null != sendListener) {
                    sendListener.overTime();
                }
            }
        });
        UILog.iTag(TAG, "readParaCommand: 准备发送" + pattern.getCode() + " " + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }


    /**
     * Looks the type up by its value in DataPattern's parameter map. A missing map toasts and
     * returns, while a missing entry reaches the pattern overload as null.
     */
    public void readParaCommand(ParaCommand.ParamType paramType, SendListener sendListener) {
        Map<String, PatternParam> paramMap = DataPattern.getInstance().getParaMap();
        if (null == paramMap) {
            ToastUtils.show(R.string.shared_para_file_no_exist);
            return;
        }
        PatternParam patternParam = paramMap.get(paramType.getValue());
        readParaCommand(patternParam, sendListener);

    }

    /**
     * 读取曲线数据
     *
     * @param data
     */
    public void readCurveCommand(byte[] data) {
        // Sent without a callback, so any reply is not handled by this class.
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.READ_CURVE_PARAMETERS, data, null);
        UILog.iTag(TAG, "readCurveCommand: 发送： " + "地址：" + DataUtil.convertBytes2HEXString(data) + " 命令：" + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }

    /**
     * 发送电梯体检指令
     *
     * @param data
     */
    public void sendLiftCheckCommand(byte[] data) {
        // Like readCurveCommand, no callback is attached.
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.LIFT_CHECK_COMMAND, data, null);
        UILog.iTag(TAG, "发送电梯体检命令--" + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }

    /**
     * Only success must be implemented, so a lambda can serve as the listener, as in
     * writeExpendParam. The methods fail, overTime and finish default to doing nothing.
     */
    public interface SendListener {
        /**
         * 成功
         */
        void success(Packet packet);

        /**
         * 失败
         */
        default void fail() {
        }

        /**
         * 超时
         */
        default void overTime() {
        }

        /**
         * 结束
         */
        default void finish(Packet packet) {
        }
    }


    /**
     * Reads the parameter fresh, then writes back a value that DataUtil.changeLong derives from
     * the current show value, isPlus and shift. The caller's listener sees only the write's
     * outcome. A read timeout ends the chain after its toast, without notifying that listener.
     */
    public void writeExpendParam(PatternParam patternParam, int shift, boolean isPlus, SendListener sendListener) {
        readParaCommand(patternParam, packet -> {
            // After the read, the show value must parse as a long, or NumberFormatException is
            // thrown inside the callback.
            long newValue = Long.parseLong(patternParam.getShowValue());
            long changeNewValue = DataUtil.changeLong(isPlus, newValue, shift);
            UILog.iTag(TAG, "writeExpendParam: old--" + newValue + " new--" + changeNewValue);
            patternParam.setShowValue(String.valueOf(changeNewValue));
            writeParaCommand(patternParam, sendListener);
        });
    }

    /**
     * Same read-then-write chain, but newValue replaces the old value outright. The old value is
     * parsed only for the log line.
     */
    public void writeRelatedParam(PatternParam patternParam, int newValue, SendListener sendListener) {
        readParaCommand(patternParam, packet -> {
            long oldValue = Long.parseLong(patternParam.getShowValue());
            UILog.iTag(TAG, "writeExpendParam: old--" + oldValue + " new--" + newValue);
            patternParam.setShowValue(String.valueOf(newValue));
            writeParaCommand(patternParam, sendListener);
        });
    }


    /**
     * Sends the fixed OperateCommand.CANCEL_AUTOLEARN payload as an operation command, with no
     * callback.
     */
    public void cancelStudy() {
        byte[] data = OperateCommand.CANCEL_AUTOLEARN;
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, data, null);
        UILog.wTag(TAG, "cancelStudy 取消自学习发送--" + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }

}
