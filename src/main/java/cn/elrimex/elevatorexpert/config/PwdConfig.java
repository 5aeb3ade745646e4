/*
 * Keeps one shared record of password and permission state for the connected device, and puts
 * actions behind a required permission level. checkPwdAuthority runs the action at once when no
 * device is connected or the level already held is enough. Special customers first go through
 * authorization and activation checks. Everyone else gets a numeric password dialog. In OLD mode
 * the input is compared with user and factory passwords read from the device through queued
 * READ_PARAMETERS commands. In every other mode a random key is read, a check code is derived with
 * BL6Util.getResult and written to the release-lock address, and the device's reply sets the
 * level. The pending action and the required level wait in fields until those async replies
 * arrive.
 */
package cn.elrimex.elevatorexpert.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.ReadParametersCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.eventBus.PwdConfigEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.BL6Util;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.WidgetUtils;
import cn.elrimex.elevatorexpert.util.mmkv.DebugAuthorizeMMKV;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.xuexiang.xutil.XUtil;

public class PwdConfig {

    private final static String TAG = "PwdConfig";
    /**
     * volatile so that a thread which sees a non-null instance in the unlocked first check also
     * sees it fully constructed.
     */
    private static volatile PwdConfig instance;

    public static PwdConfig getInstance() {
        if (instance == null) {
            synchronized (PwdConfig.class) {
                if (instance == null) {
                    instance = new PwdConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 密钥版本
     */
    private long keyVersion;
    /**
     * 密码版本
     */
    private long pwdVersion;
    /**
     * 客户编号
     */
    private long customerCode;
    /**
     * 密码加密方式
     */
    private PwdEncryptMode encryptMode;

    /**
     * 当前输入的密码
     */
    private String currentPwd;
    /**
     * 工厂密码
     */
    private String factoryPwd;
    /**
     * 用户密码
     */
    private String userPwd;

    /**
     * Starts at NONE. Checks only ever raise it; it goes down only through initPwdConfig or
     * setCurrentAuthority.
     */
    private Authority currentAuthority;//当前权限

    /**
     * Public, so an instance built directly keeps its own state, apart from the one that
     * getInstance returns.
     */
    public PwdConfig() {
        initPwdConfig();
    }

    /**
     * 初始化密码配置
     */
    public void initPwdConfig() {
        UILog.wTag(TAG, "initPwdConfig: 初始化PwdConfig");
        // -1 is the starting value for the three version and code numbers. Empty passwords make
        // userOrFactoryPwdIsEmpty true, so OLD-mode checks refuse until both passwords are read
        // again.
        this.keyVersion = -1;
        this.pwdVersion = -1;
        this.customerCode = -1;
        this.encryptMode = PwdEncryptMode.NONE;
        this.currentPwd = "";
        this.factoryPwd = "";
        this.userPwd = "";
        this.currentAuthority = Authority.NONE;
        // Also drops any pending action and required level, so an old device reply has nothing
        // left to run.
        this.dealSuccess = null;
        this.needAuthority = Authority.NONE;
    }

    /**
     * 是否有工厂权限
     */
    public boolean hasFactory() {
        // Compares numeric levels, so only FACTORY (11 >= 11) passes and USER (10) fails.
        return currentAuthority != null && currentAuthority.getValue() >= Authority.FACTORY.getValue();
    }

    /**
     * 是否有用户权限
     */
    public boolean hasUser() {
        // Both USER (10) and FACTORY (11) reach 10, so a factory login also counts as user.
        return currentAuthority != null && currentAuthority.getValue() >= Authority.USER.getValue();
    }

    /**
     * 跳转用户界面
     */
    public void toFragWithUser(MainActivity mainActivity, Fragment fragment) {
        // The fragment is added only when the check succeeds, which may happen later, after the
        // device replies.
        checkPwdAuthority(mainActivity, Authority.USER, () -> mainActivity.addFrag(fragment));
    }

    /**
     * 跳转工厂界面
     */
    public void toFragWithFactory(MainActivity mainActivity, Fragment fragment) {
        checkPwdAuthority(mainActivity, Authority.FACTORY, () -> mainActivity.addFrag(fragment));
    }

    /**
     * 校验操作权限
     */
    public void checkPwdAuthority(Context context, Authority needAuthority, CheckAuthoritySuccess dealSuccess) {

        // Sets needAuthority before any early return, because dealFail and the async reply
        // handlers compare against this field.
        UILog.wTag(TAG, "checkAuthority: needAuthority--" + needAuthority + "  currentAuthority--" + currentAuthority);
        this.needAuthority = needAuthority;

        // NONE is refused as a request and only shows a toast; the action never runs.
        if (needAuthority == Authority.NONE) {
            dealFail(R.string.permission_unable_get);
            return;
        }

        // With no device connected the action runs without a password, and currentAuthority is
        // left as it is.
        if (!DeviceServiceUtils.deviceConnect()) {
            dealSuccess.deal();
            return;
        }

        // A new HUD is made on each connected check. The async handlers and dealFail dismiss
        // whichever one this field holds.
        mLoading = WidgetUtils.getKProgressHUD(context);

        Log.w(TAG, "checkPwdAuthority: " + CustomerConfig.isSpecialCustomer() + " " + ActivePwdConfig.getInstance().openActivePwdCheck + " " + ActivePwdConfig.getInstance().isLock);

        /** 处理特殊客户 */
        if (CustomerConfig.isSpecialCustomer()) {
            // A special customer must first pass the authorization check, then the activation-code
            // check. If neither blocks, the flow goes on to the normal level check below.
            Log.w(TAG, "特殊用户");

            /* 调试专用,打印授权 */
            DebugAuthorizeMMKV.printAll();

            /* 客户授权码授权检测 */
            if (DebugAuthorizeConfig.getInstance().openAuthorizeCheck && !DebugAuthorizeMMKV.getDebugAuthorize()) {
                // Stops here; the action does not run.
                DebugAuthorizeConfig.getInstance().showAuthorizeFailDialog(context, DebugAuthorizeConfig.AuthorizeType.DEBUG);
                return;
            }

            /* 激活码检测 */
            if (ActivePwdConfig.getInstance().openActivePwdCheck && ActivePwdConfig.getInstance().isLock) {
                // The activation dialog grants access on its own terms, so the password dialog is
                // skipped.
                dealSpecialCustomer(context, dealSuccess);
                return;
            }
        }

        // The level already held is enough. For example, current FACTORY (11) meets a need of USER
        // (10) with no dialog.
        if (currentAuthority.getValue() >= this.needAuthority.getValue()) {
            dealSuccess.deal();
            return;
        }

        // Both passwords are queued for reading again each time the dialog opens. If the user
        // confirms before the replies arrive, the stored values are used, and if they are still
        // empty the check stops with a read-failure toast.
        if (isOldEncryptMode()) readUserFactoryPwd();

        // Stored only on the dialog path, where the result comes later from a click or a device
        // reply.
        this.dealSuccess = dealSuccess;

        MyDialogInput dialog = new MyDialogInput(context);
        dialog.setForcus(true).setPwd(true)
                .setOnlyNumber(true)
                .setCenterTitle(context.getString(R.string.shared_input_pwd));
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {


            @Override
            public void onPositiveClick(String password) {
                // The mode is read when the user confirms, not when the dialog opens.
                if (isOldEncryptMode()) {
                    checkPwdByOld(password, context);
                } else {
                    checkPwdByNew(password, context);
                }
            }

            @Override
            public void onNegativeClick() {
                // Cancel only closes the dialog: no toast appears and the action never runs.
                dialog.dismiss();
            }

        }).show();
    }

    /**
     * 处理特殊客户
     */
    private void dealSpecialCustomer(Context context, CheckAuthoritySuccess dealSuccess) {
        // Grants FACTORY whatever level was asked for. It then runs the action and posts
        // CHECK_SUCCESS only from the activation dialog's success callback.
        Log.w(TAG, "处理特殊客户");
        mLoading.show();
        ActivePwdConfig.getInstance().showActivePwdDialog(MainActivity.mainActivity, mLoading, () -> {
            mLoading.dismiss();
            currentAuthority = Authority.FACTORY;
            dealSuccess.deal();
            EventUtils.post(new PwdConfigEvent(PwdConfigEvent.PwdConfigMethod.CHECK_SUCCESS));
        });
    }

    /**
     * Null until the first connected check, which is why dealFail tests it before dismissing.
     */
    private KProgressHUD mLoading;

    /**
     * 读取用户和工厂密码
     * 只有老版本加密方式才使用
     */
    public void readUserFactoryPwd() {
        // Queues two reads, factory first and then user; each updates its field when its reply
        // arrives.
        readFactoryPwd();
        readUserPwd();
    }

    /**
     * 读取出厂密码
     * 密码识别 校验用
     */
    private void readFactoryPwd() {
        UILog.wTag(TAG, "readFactoryPwd");

        // Skipped when LiftStatusNum reports no lift, leaving the stored factory password
        // unchanged.
        if (!LiftStatusNum.getInstance().isExist()) return;

        Packet command = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, ReadParametersCommand.READ_FACTORY_PWD, new Packet.CommandCallBackListener() {

            @Override
            public void doCallBack(Packet packet) {
                // Stored as a decimal string, for example 1234 becomes "1234", so that
                // checkPwdByOld can parse it back to a number.
                factoryPwd = String.valueOf(packet.getDataInt());

                UILog.iTag(TAG, "更新厂家密码");
            }

            @Override
            public void doOutTimeCallBack() {
                // A timeout only shows a toast and keeps the earlier value.
                ToastUtils.show(R.string.tool_pwd_read_factory_overtime);
            }
        });

        DeviceService.getInstance().sendQueueCommand(command);
    }

    /**
     * 读取用户密码
     * 密码识别 校验用
     */
    private void readUserPwd() {
        UILog.wTag(TAG, "readUserPwd");

        if (!LiftStatusNum.getInstance().isExist()) return;

        // Same flow as readFactoryPwd, but it fills userPwd.
        Packet command = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, ReadParametersCommand.READ_USER_PWD, new Packet.CommandCallBackListener() {

            @Override
            public void doCallBack(Packet packet) {
                userPwd = String.valueOf(packet.getDataInt());

                UILog.iTag(TAG, "更新用户密码");
            }

            @Override
            public void doOutTimeCallBack() {
                ToastUtils.show(R.string.tool_pwd_read_user_overtime);
            }
        });

        DeviceService.getInstance().sendQueueCommand(command);
    }

    /**
     * 使用老方法验证权限
     */
    private void checkPwdByOld(String inputPwd, Context context) {
        // Stays NONE when the input matches neither password.
        Authority temAuthority = Authority.NONE;
        UILog.wTag(TAG, "checkPwdByOld");

        // Both stored passwords are needed, because each is parsed below.
        if (userOrFactoryPwdIsEmpty()) {
            ToastUtils.show(R.string.tool_pwd_get_fail);
            return;
        }

        if (TextUtils.isEmpty(inputPwd)) {
            dealFail(R.string.shared_pwd_err);
            return;
        }

        long inputValue;
        try {
            // Compared as numbers, so input "0123" matches a stored "123".
            inputValue = Long.parseLong(inputPwd);
        } catch (NumberFormatException e) {
            dealFail(R.string.shared_pwd_err);
            return;
        }

        // Factory is tested first, so if both passwords are equal the result is FACTORY.
        if (inputValue == Long.parseLong(factoryPwd)) {
            temAuthority = Authority.FACTORY;
        } else if (inputValue == Long.parseLong(userPwd)) {
            temAuthority = Authority.USER;
        }

        // Never lowers the level. For example, with FACTORY held, typing the user password keeps
        // FACTORY.
        if (currentAuthority.getValue() < temAuthority.getValue()) currentAuthority = temAuthority;

        UILog.iTag(TAG, " 刷新最新权限--" + currentAuthority);

        if (currentAuthority.getValue() >= this.needAuthority.getValue()) {
            dealSuccess.deal();
            EventUtils.post(new PwdConfigEvent(PwdConfigEvent.PwdConfigMethod.CHECK_SUCCESS));
        } else {
            // For example, when FACTORY is needed and the user password is typed, USER (10) is
            // kept but 10 < 11 fails.
            dealFail(R.string.shared_pwd_err);
        }
    }

    private void dealFail(int resId) {
        // Posted to the UI thread because this is also called from device reply callbacks.
        XUtil.runOnUiThread(() -> {
            ToastUtils.show(resId);
            if (mLoading != null) mLoading.dismiss();
        });
    }

    private CheckAuthoritySuccess dealSuccess;
    private Authority needAuthority;//需要权限

    /**
     * The action to run once the needed level is reached.
     */
    public interface CheckAuthoritySuccess {
        void deal();
    }

    /**
     * 使用新方法验证权限
     */
    private void checkPwdByNew(String inputPwd, Context context) {
        // Uses the same numeric check as OLD mode, but needs no stored passwords; the device
        // decides the level.
        if (TextUtils.isEmpty(inputPwd)) {
            dealFail(R.string.shared_pwd_err);
            return;
        }
        try {
            // Only checks the input; readRandomKey parses it again.
            Long.parseLong(inputPwd);
        } catch (NumberFormatException e) {
            dealFail(R.string.shared_pwd_err);
            return;
        }
        // The HUD stays up across both device round trips and is dismissed on success or in
        // dealFail.
        mLoading.setLabel(context.getString(R.string.tool_pwd_checking)).show();
        readRandomKey(inputPwd);
    }

    /**
     * 读取随机密钥
     */
    private void readRandomKey(String inputPwd) {
        UILog.wTag(TAG, "readRandomKey");
        Packet command = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, ReadParametersCommand.READ_RANDOM_KEY, new Packet.CommandCallBackListener() {

            @Override
            public void doCallBack(Packet packet) {
                // Combines the device's random key, the typed number and pwdVersion into a decimal
                // check-code string.
                String checkCode = BL6Util.getResult(packet.getDataLong(), Long.parseLong(inputPwd), pwdVersion);

                UILog.iTag(TAG, "readRandomKey: checkCode--" + checkCode);

                // The check code is written in a second queued command; the level comes from that
                // reply.
                writeTokenCheckCode(checkCode);
            }

            @Override
            public void doOutTimeCallBack() {
                dealFail(R.string.shared_over_time);
            }
        });

        DeviceService.getInstance().sendQueueCommand(command);
    }

    /**
     * 写入校验码
     */
    private void writeTokenCheckCode(String checkCode) {
        UILog.wTag(TAG, "writeTokenCheckCode");

        // The payload is the RELEASE_LOCK_ADDR bytes followed by the check code packed into four
        // bytes.
        byte[] dataB = DataUtil.longToByte4(Long.parseLong(checkCode));
        byte[] b1 = ReadParametersCommand.RELEASE_LOCK_ADDR;
        byte[] data = DataUtil.concatArray(b1, dataB);

        Packet command = CommandFactory.getCommand(Packet.DataMeaning.WRITE_PARAMETERS, data, new Packet.CommandCallBackListener() {

            @Override
            public void doCallBack(Packet packet) {

                UILog.iTag(TAG, "writeCheckCode:" + packet.getAllDataStr() + " " + packet.getDataLong());

                long dataLong = packet.getDataLong();
                Authority temAuthority = Authority.NONE;

                // Maps the reply value to a level: 2 or more gives FACTORY, 1 gives USER, anything
                // lower gives NONE.
                if (dataLong >= 2) {
                    UILog.iTag(TAG, "writeTokenCheckCode: temAuthority 厂家权限");
                    temAuthority = Authority.FACTORY;
                } else if (dataLong == 1) {
                    UILog.iTag(TAG, "writeTokenCheckCode: temAuthority 用户权限");
                    temAuthority = Authority.USER;
                }

                // Keeps the no-downgrade rule of checkPwdByOld.
                if (currentAuthority.getValue() < temAuthority.getValue()) {
                    currentAuthority = temAuthority;
                }

                UILog.iTag(TAG, " 刷新最新权限--" + String.valueOf(PwdConfig.this.currentAuthority));

                if (currentAuthority.getValue() >= needAuthority.getValue()) {
                    // The HUD dismiss, the action and the event are run on the UI thread, because
                    // the reply arrives in a device callback.
                    XUtil.runOnUiThread(() -> {
                        mLoading.dismiss();
                        dealSuccess.deal();
                        EventUtils.post(new PwdConfigEvent(PwdConfigEvent.PwdConfigMethod.CHECK_SUCCESS));
                    });
                } else {
                    dealFail(R.string.shared_pwd_err);
                }
            }

            @Override
            public void doOutTimeCallBack() {
                dealFail(R.string.shared_over_time);
            }
        });

        DeviceService.getInstance().sendQueueCommand(command);
    }

    /**
     * 是否是旧的密钥加密方式
     */
    public boolean isOldEncryptMode() {
        // Only OLD counts, so NEW and NONE both take the random-key path when the password is
        // confirmed.
        return PwdConfig.this.encryptMode == PwdEncryptMode.OLD;
    }

    /**
     * 用户密码或厂家密码是否为空
     */
    public boolean userOrFactoryPwdIsEmpty() {
        // True right after initPwdConfig, since both start empty.
        return TextUtils.isEmpty(userPwd) || TextUtils.isEmpty(factoryPwd);
    }


    /**
     * 密码权限等级
     */
    public enum Authority {
        /**
         * Levels are compared only through getValue, so their order comes from these numbers: NONE
         * 0 < USER 10 < FACTORY 11.
         */
        NONE(0),
        USER(10),
        FACTORY(11);
        private final int value;

        Authority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 密钥加密方式
     */
    public enum PwdEncryptMode {
        OLD, NEW, NONE
    }

    public String getCurrentPwd() {
        return currentPwd;
    }

    public void setCurrentPwd(String currentPwd) {
        this.currentPwd = currentPwd;
    }

    public String getFactoryPwd() {
        return factoryPwd;
    }

    public void setFactoryPwd(String factoryPwd) {
        this.factoryPwd = factoryPwd;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public long getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(long customerCode) {
        this.customerCode = customerCode;
    }

    public long getPwdVersion() {
        return pwdVersion;
    }

    public void setPwdVersion(long pwdVersion) {
        this.pwdVersion = pwdVersion;
    }

    public PwdEncryptMode getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(PwdEncryptMode encryptMode) {
        this.encryptMode = encryptMode;
    }

    public Authority getCurrentAuthority() {
        return currentAuthority;
    }

    public void setCurrentAuthority(Authority currentAuthority) {
        this.currentAuthority = currentAuthority;
    }

    public long getKeyVersion() {
        return keyVersion;
    }

    public void setKeyVersion(long keyVersion) {
        this.keyVersion = keyVersion;
    }

    @Override
    public String toString() {
        return "PwdConfig{" +
                "keyVersion=" + keyVersion +
                ", pwdVersion=" + pwdVersion +
                ", customerCode=" + customerCode +
                ", encryptMode=" + encryptMode +
                ", currentPwd='" + currentPwd + '\'' +
                ", factoryPwd='" + factoryPwd + '\'' +
                ", userPwd='" + userPwd + '\'' +
                ", currentAuthority=" + currentAuthority +
                '}';
    }
}
