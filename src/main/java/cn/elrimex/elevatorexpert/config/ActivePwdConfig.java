/*
 * Keeps the dynamic-password lock state and runs the unlock flow against the connected device.
 * showActivePwdDialog reads a random key from the device, shows a non-cancelable input dialog
 * seeded with that key, and writes the entered number back as a WRITE_PARAMETERS packet queued on
 * DeviceService. A reply value of 4 unlocks and resets the error count. Any other reply goes to
 * handleActivePwdFail, which counts failures in ActivePwdMMKV and sets a frozen-until time that
 * checkIsFrozen consults before each later attempt. isLock is the shared result other code can
 * read.
 */
package cn.elrimex.elevatorexpert.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.ReadParametersCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogActivePwdInput;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ResUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.ActivePwdMMKV;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.xuexiang.xutil.XUtil;

/**
 * 动态密码配置
 */
public class ActivePwdConfig {
    private static final String TAG = "ActivePwdConfig";

    /**
     * After this many counted failures, the next failure freezes input instead of incrementing the
     * count, so the fifth wrong entry is the first to freeze.
     */
    public static final int MAX_CHECK_ERROR_TIMES = 4;     // 最大错误输入次数, 超过后开始冻结
    /**
     * Milliseconds added to the current time to get the frozen-until timestamp stored in
     * ActivePwdMMKV.
     */
    public static final int ADD_FROZEN_TIME = 60000;     // 冻结时间 60s

    /**
     * Both flags start from initConfig: checking off and locked, until a successful unlock reply
     * clears isLock.
     */
    public boolean openActivePwdCheck;  // 是否开启动态密码校验
    public boolean isLock;  // 是否锁定

    /**
     * One DialogUtils instance serves the failure and timeout dialogs of every flow started from
     * this singleton.
     */
    final DialogUtils dialogUtils = new DialogUtils();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class InstanceHolder {
        static final ActivePwdConfig instance = new ActivePwdConfig();
    }

    public static ActivePwdConfig getInstance() {
        return InstanceHolder.instance;
    }

    public ActivePwdConfig() {
        initConfig();
    }

    /**
     * Restores the defaults of checking off and locked; a successful unlock after this is needed
     * to set isLock false again.
     */
    public void initConfig() {
        openActivePwdCheck = false;
        isLock = true;
    }

    /**
     * Steps run in order: read the random key, show the dialog, wait for the user's confirm, write
     * the code, then handle the reply. The hud is dismissed when the dialog closes and again when
     * a reply or timeout arrives. The listener is told only of success; failures are shown to the
     * user here.
     */
    public void showActivePwdDialog(Activity activity, KProgressHUD hud, UnlockListener listener) {
        new CommandSendUtils(activity)
                .readParaCommand(ReadParametersCommand.READ_ACTIVE_RANDOM_KEY, new CommandSendUtils.SendListener() {
                    @Override
                    public void success(Packet packet) {
                        MyDialogActivePwdInput input = new MyDialogActivePwdInput(activity);
                        input.setCenterTitle(ResUtils.getString(R.string.active_pwd_check))
                                .setHideCloseBtn(true)
                                .setCancelable(false);
                        input.show();
                        input.setOnDismissListener(dialog -> {
                            hud.dismiss();
                        });
                        // The key from the read reply is passed to the dialog as its decimal
                        // string, for example a data value of 123456 becomes "123456".
                        input.setCalKey(String.valueOf(packet.getDataLong()))
                                .setOnClickBottomListener(() -> {
                                    UILog.wTag(TAG, "动态密码输入: " + input.getEditText());

                                    // Empty input is rejected with a toast and the dialog stays
                                    // open, so nothing is sent to the device.
                                    if (TextUtils.isEmpty(input.getEditText())) {
                                        ToastUtils.show(ResUtils.getString(R.string.active_pwd_input_tip));
                                        return;
                                    }

                                    // 还在冻结期间
                                    if (checkIsFrozen()) {
                                        return;
                                    }

                                    // The entered text is parsed as a long and packed into four
                                    // bytes, then appended after the release-lock address to form
                                    // the write payload.
                                    byte[] pwd = DataUtil.longToByte4(Long.parseLong(input.getEditText()));
                                    byte[] writeBytes = DataUtil.concatArray(ReadParametersCommand.RELEASE_LOCK_ADDR, pwd);

                                    Packet packet1 = CommandFactory.getCommand(Packet.DataMeaning.WRITE_PARAMETERS, writeBytes, new Packet.CommandCallBackListener() {
                                        @Override
                                        public void doCallBack(Packet res) {
                                            UILog.iTag(TAG, "写入动态密码授权码回复:" + res.getAllDataStr() + " " + res.getDataLong());
                                            hud.dismiss();
                                            // The reply is handled on the UI thread because it
                                            // changes isLock, calls the listener and may show a
                                            // dialog.
                                            XUtil.runOnUiThread(() -> {
                                                if (res.getDataLong() == 4) { // 返回成功
                                                    UILog.wTag(TAG, "写入动态密码授权码成功");
                                                    isLock = false;
                                                    // Only the error count is reset; any stored frozen
                                                    // time is left to expire by itself.
                                                    clearFrozenTimes();
                                                    if (listener != null) {
                                                        listener.success();
                                                    }
                                                } else {
                                                    // Every reply value other than 4 counts as a wrong
                                                    // password and goes through the shared failure
                                                    // counter.
                                                    UILog.wTag(TAG, "写入动态密码授权码失败");
                                                    isLock = true;
                                                    handleActivePwdFail(activity);
                                                }
                                            });
                                        }

                                        @Override
                                        public void doOutTimeCallBack() {
                                            // On timeout the dialog is closed and the state stays
                                            // locked, but the failure counter is not touched.
                                            UILog.wTag(TAG, "写入权限管理授权码超时");
                                            XUtil.runOnUiThread(() -> {
                                                input.dismiss();
                                                hud.dismiss();
                                                isLock = true;
                                                dialogUtils.showNormalDialog(activity, ResUtils.getString(R.string.authorize_write_code_expire));
                                            });
                                        }
                                    });
                                    DeviceService.getInstance().sendQueueCommand(packet1);
                                });
                    }
                });
    }

    /**
     * 判断当前是否处于冻结状态
     *
     * @return true -> 冻结中
     * false -> 否
     */
    public boolean checkIsFrozen() {
        // The frozen-until time comes from persistent storage, so a freeze outlasts the dialog.
        // The toast rounds the remaining time up; for example, 30500 ms left gives 30500/1000+1 =
        // 31 seconds.
        long frozenTime = ActivePwdMMKV.getFrozenTime();
        if (frozenTime > System.currentTimeMillis()) { // 可能用户密码输入错误, 处于冻结状态
            ToastUtils.show(ResUtils.getString(R.string.tool_active_pwd_no_validate,
                    (frozenTime - System.currentTimeMillis()) / 1000 + 1));
            return true;
        }
        return false;
    }

    /**
     * Trace from a count of 0: failures one to four store 1 to 4 and report 4, 3, 2 and 1 tries
     * left (MAX+1-count). Any failure with the stored count already at 4 keeps it at 4 and freezes
     * for 60 s. Since freezing does not reset the count, every later failure refreezes until a
     * success clears it.
     */
    public void handleActivePwdFail(Context context) {
        // Posts LOADING_DISMISS so any loading indicator shown elsewhere is closed before the
        // failure dialog appears.
        EventUtils.post(new MainEvent(MainEvent.MainMethod.LOADING_DISMISS));
        int errorTime = ActivePwdMMKV.getCheckErrorTimes();
        String str;
        if (errorTime >= MAX_CHECK_ERROR_TIMES) {
            ActivePwdMMKV.saveCheckErrorTimes(MAX_CHECK_ERROR_TIMES);
            str = ResUtils.getString(R.string.tool_active_pwd_validate_failed_five);
            ActivePwdMMKV.saveFrozenTime(System.currentTimeMillis() + ADD_FROZEN_TIME);
        } else {
            errorTime++;
            ActivePwdMMKV.saveCheckErrorTimes(errorTime);
            str = ResUtils.getString(R.string.tool_active_pwd_validate_failed, MAX_CHECK_ERROR_TIMES + 1 - errorTime);
        }
        dialogUtils.showNormalDialog(context, str);
    }

    /**
     * 解锁后, 清除冻结次数
     */
    public void clearFrozenTimes() {
        // Only success calls this, so the count survives app restarts until a correct code is
        // accepted.
        ActivePwdMMKV.saveCheckErrorTimes(0);
    }

    /**
     * Only success is required of implementers; fail has an empty default and is not called by
     * this class.
     */
    public interface UnlockListener {
        void success();

        default void fail(String errorStr) {

        }
    }
}
