/*
 * Lets the user check an activation password computed from a user ID and a base number, then acts
 * on a match. When the view is created it reads the board's user ID through the DeviceService
 * queue and fills in the base number. The button handler first checks a saved lockout time and the
 * inputs, then compares the entered password with ActivePasswordUtil.getActivePassword. In old
 * encryption mode a match succeeds at once; in the new mode the board must first be unlocked by
 * reading a random key and writing back a computed check code. Success reads and shows a stored
 * password for the two special IDs, writes the typed ID when the board reported zero, or grants
 * factory authority, while failures are counted in ActivePwdMMKV and the fifth in a row locks the
 * button for a minute.
 */
package cn.elrimex.elevatorexpert.fragment.tool.systemTool;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.ReadParametersCommand;
import cn.elrimex.elevatorexpert.commandService.command.WriteParametersCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.config.PwdConfig;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.ActivePasswordUtil;
import cn.elrimex.elevatorexpert.util.BL6Util;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.ActivePwdMMKV;

import com.xuexiang.xutil.XUtil;

import java.util.Locale;

//激活密码
public class ActivePasswordFragment extends BaseFragment {

    private static final String TAG = "ActivePasswordFragment";

    /**
     * Root view inflated in onCreateView; initView looks up its children from it, so onCreateView
     * must run first.
     */
    private View view;
    /**
     * ID read from the board; it stays 0 until a read reply arrives, and 0 makes checkSuccess
     * write the typed ID to the board.
     */
    private int userID = 0;
    /**
     * Derived from userID by ActivePasswordUtil.getBaseNum; shown to the user and also used as the
     * second input of the password calculation.
     */
    private int baseNum = 0;

    private EditText mUserIdEt;  //用户ID
    private EditText mBaseNumEt; //基数
    private EditText mActivePwdEt; //密码
    private Button mActiveBtn; //验证并写入

    /**
     * Typing either special ID skips the match against the board ID, and after a correct password
     * it reads the stored user or factory password instead of activating.
     */
    private final static int USER_PWD_SPECIAL_ID = 10109898; //用户密码: 10109898
    private final static int FACTORY_PWD_SPECIAL_ID = 98981010; //出厂密码: 98981010

    private DeviceService deviceService;

    private DialogUtils dialogUtils;

    public ActivePasswordFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_active_password, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view1, Bundle savedInstanceState) {
        super.onViewCreated(view1, savedInstanceState);

        initView();
        initEvent();

        // Runs after initView and initEvent, so the reply callback finds mBaseNumEt and mUserIdEt
        // already assigned.
        readUserID();
    }

    private void initView() {
        mUserIdEt = view.findViewById(R.id.active_user_id_edit);
        mBaseNumEt = view.findViewById(R.id.active_base_num_edit);
        mActivePwdEt = view.findViewById(R.id.active_pwd_edit);
        mActiveBtn = view.findViewById(R.id.active_pwd_btn);
    }

    private void initEvent() {
        dialogUtils = new DialogUtils();
        deviceService = DeviceService.getInstance();

        mActiveBtn.setOnClickListener(this::clickActiveBtn);

        mUserIdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the ID field also clears the base number.
                if (s.length() == 0) {
                    mBaseNumEt.setText("");
                    return;
                }

                // Recomputes from the board-read userID field, not from the typed text.
                baseNum = ActivePasswordUtil.getBaseNum(userID);
                mBaseNumEt.setText(String.valueOf(baseNum));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 读取用户ID
     */
    private void readUserID() {
        // With no connection nothing is queued, so userID stays 0 and any typed ID is treated as a
        // new one.
        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }

        // The reply stores the ID and base number in the fields that clickActiveBtn reads later;
        // the widget changes are posted through XUtil.runOnUiThread.
        Packet readUserIdReq = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, ReadParametersCommand.READ_USER_ID, packet -> {
            UILog.wTag(TAG, "读取用户ID回复：" + packet.getAllDataStr() + " " + packet.getDataInt());

            userID = packet.getDataInt();
            baseNum = ActivePasswordUtil.getBaseNum(userID);

            XUtil.runOnUiThread(() -> {
                mBaseNumEt.setText(String.valueOf(baseNum));
                // The ID field is enabled once a read reply arrives.
                mUserIdEt.setEnabled(true);
            });
        });

        UILog.wTag(TAG, "读取用户ID发送：" + readUserIdReq.getAllDataStr());

        deviceService.sendQueueCommand(readUserIdReq);
    }

    /**
     * 点击激活密码验证按钮
     *
     * @param view
     */
    private void clickActiveBtn(View view) {
        // While the saved frozen time is in the future the remaining seconds are shown, rounded up
        // by adding 1; for example 12,300 ms left gives 12,300 / 1000 + 1 = 13.
        long frozenTime = ActivePwdMMKV.getFrozenTime();
        if (frozenTime > System.currentTimeMillis()) {
            String frozenTimeString = String.format(getResources().getString(R.string.tool_active_pwd_no_validate), (frozenTime - System.currentTimeMillis()) / 1000 + 1);
            ToastUtils.show(frozenTimeString);
            return;
        }

        if (mUserIdEt.length() == 0) {
            ToastUtils.show(getString(R.string.tool_active_pwd_id_length_must_not_null));
            return;
        }

        // The text is parsed as an int, and only a value of zero is rejected here.
        int userIDT = Integer.parseInt(mUserIdEt.getText().toString());
        if (userIDT == 0) {
            ToastUtils.show(getString(R.string.tool_active_pwd_id_must_not_zero));
            return;
        }

        if (mActivePwdEt.length() == 0) {
            ToastUtils.show(getString(R.string.tool_active_pwd_password_not_null));
            return;
        }

        //计算激活码
        int tUserID = USER_PWD_SPECIAL_ID;
        // Picks the ID used in the calculation: a special ID is used as typed; otherwise, with no
        // board ID (0) the typed ID is used, and with a board ID the typed text must equal it
        // exactly as a string.
        if (TextUtils.equals(String.valueOf(USER_PWD_SPECIAL_ID), mUserIdEt.getText().toString())) {
            tUserID = USER_PWD_SPECIAL_ID;
        } else if (TextUtils.equals(String.valueOf(FACTORY_PWD_SPECIAL_ID), mUserIdEt.getText().toString())) {
            tUserID = FACTORY_PWD_SPECIAL_ID;
        } else {
            if (userID == 0) {
                tUserID = Integer.parseInt(mUserIdEt.getText().toString());
            } else {
                if (!TextUtils.equals(mUserIdEt.getText().toString(), String.valueOf(userID))) {
                    ToastUtils.show(getString(R.string.tool_active_pwd_id_error));
                    return;
                }

                tUserID = userID;
            }
        }

        // baseNum is whatever the board read left, or 0 if no reply came, and it is used for
        // special and new IDs alike.
        int activePassword = ActivePasswordUtil.getActivePassword(tUserID, baseNum);
        UILog.wTag(TAG, "clickActiveBtn: 用户id--" + userID);
        if (activePassword == Integer.parseInt(mActivePwdEt.getText().toString())) {
            UILog.wTag(TAG, "clickActiveBtn: 验证通过,当前版本--" + PwdConfig.getInstance().getEncryptMode());
            // Old mode accepts the match locally; the new mode must also unlock the board through
            // readRandomKey and writeCheckCode, and checkSuccess runs only if the board confirms.
            if (PwdConfig.getInstance().isOldEncryptMode()) {
                checkSuccess(); //老密码, 直接输入密码
            } else {
                readRandomKey(); //新密码, 先解锁密码
            }
        } else {
            checkFail();
        }
    }

    /**
     * 验证成功
     */
    private void checkSuccess() {
        // Any success resets the count of consecutive failures.
        ActivePwdMMKV.saveCheckErrorTimes(0);

        // This local shadows the field; this.userID below is the value read from the board.
        int userID = Integer.parseInt(mUserIdEt.getText().toString());
        if (userID == USER_PWD_SPECIAL_ID || userID == FACTORY_PWD_SPECIAL_ID) { //读取密码
            readPassWord();
        } else if (this.userID == 0) { //写入用户ID
            writeUserID();
        } else {
            dialogUtils.showNormalDialog(getContext(), getString(R.string.tool_active_pwd_validate_success));
            PwdConfig.getInstance().setCurrentAuthority(PwdConfig.Authority.FACTORY);
        }
    }

    /**
     * 获取密码 (用户密码或工厂密码)
     */
    private void readPassWord() {
        byte[] dataType;
        if (Integer.parseInt(mUserIdEt.getText().toString()) == USER_PWD_SPECIAL_ID) {
            dataType = ReadParametersCommand.READ_USER_PWD;
        } else {
            dataType = ReadParametersCommand.READ_FACTORY_PWD;
        }
        Packet readPwdReq = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, dataType, packet -> {
            UILog.wTag(TAG, "获取密码回复");

            // Zero-pads the reply to eight digits, so a value of 123 shows as 00000123.
            String pwdString = String.format(Locale.CHINA, "%08d", packet.getDataLong());

            XUtil.runOnUiThread(() -> {
                showPwdDialog(pwdString);
            });
        });

        UILog.wTag(TAG, "获取密码发送：" + readPwdReq.getAllDataStr());

        deviceService.sendQueueCommand(readPwdReq);
    }

    /**
     * 显示密码弹窗
     *
     * @param pwdString 展示文本内容
     */
    private void showPwdDialog(String pwdString) {
        String msg;
        if (Integer.parseInt(mUserIdEt.getText().toString()) == FACTORY_PWD_SPECIAL_ID) { //获取工厂密码
            msg = getString(R.string.tool_active_pwd_find_factory_password) + pwdString;
        } else {
            msg = getString(R.string.tool_active_pwd_find_user_password) + pwdString;
        }
        dialogUtils.showNormalDialog(getContext(), msg);
    }

    /**
     * 第一次使用，记录用户输入的用户ID到控制板
     */
    private void writeUserID() {
        // The typed ID is packed into four bytes and appended to the write address to form the
        // payload.
        byte[] userIDArray = DataUtil.longToByte4(Long.parseLong(mUserIdEt.getText().toString()));

        byte[] writeDataUserId = DataUtil.concatArray(WriteParametersCommand.WRITE_USER_ID_ADDRESS, userIDArray);

        Packet writeUserIdReq = CommandFactory.getCommand(Packet.DataMeaning.WRITE_PARAMETERS, writeDataUserId, packet -> {
            UILog.wTag(TAG, "writeUserID回复：" + packet.getAllDataStr() + " " + packet.getDataStr());

            // The reply's boolean result chooses between the success and failure toasts.
            if (packet.getDataBoolean()) {
                XUtil.runOnUiThread(() -> ToastUtils.show(R.string.tool_active_user_id_write_success));
            } else {
                XUtil.runOnUiThread(() -> ToastUtils.show(R.string.tool_active_user_id_write_fail));
            }
        });

        UILog.wTag(TAG, "writeUserID发送: " + writeUserIdReq.getAllDataStr());

        deviceService.sendQueueCommand(writeUserIdReq);
    }

    /**
     * 新版本: 读取随机码
     */
    private void readRandomKey() {
        Packet readRandomKeyReq = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, ReadParametersCommand.READ_ACTIVE_RANDOM_KEY, packet -> {
            UILog.wTag(TAG, "readRandomKey回复:" + packet.getAllDataStr() + " " + packet.getDataLong());

            long dataLong = packet.getDataLong();
            String randomString = String.format(Locale.CHINA, "%08d", dataLong);
            UILog.wTag(TAG, "readRandomKey: randomKeyStr--" + randomString);
            // The random key is first formatted as eight zero-padded digits, then
            // BL6Util.calcPassword turns it into the check code using the configured password
            // version.
            String checkCode = BL6Util.calcPassword(randomString, PwdConfig.getInstance().getPwdVersion());
            UILog.wTag(TAG, "readRandomKey: checkCode--" + checkCode);

            // Called straight from the reply callback, so the unlock is a chain of two queued
            // commands.
            writeCheckCode(checkCode);
        });

        UILog.wTag(TAG, "readRandomKey发送: " + readRandomKeyReq.getAllDataStr());

        DeviceService.getInstance().sendQueueCommand(readRandomKeyReq);
    }

    /**
     * 新版本：写入密码验证码
     *
     * @param checkCode 密码验证码
     */
    private void writeCheckCode(String checkCode) {
        // The check code string is parsed as a number, packed into four bytes and written to
        // RELEASE_LOCK_ADDR.
        byte[] checkCodeArray = DataUtil.longToByte4(Long.parseLong(checkCode));

        byte[] writeDataUserId = DataUtil.concatArray(ReadParametersCommand.RELEASE_LOCK_ADDR, checkCodeArray);

        Packet writeCheckCodeReq = CommandFactory.getCommand(Packet.DataMeaning.WRITE_PARAMETERS, writeDataUserId, packet -> {
            UILog.wTag(TAG, "writeCheckCode回复:" + packet.getAllDataStr() + " " + packet.getDataLong());

            // The unlock result is read from the reply data at index 2, and both outcomes run on
            // the UI thread because they show dialogs.
            boolean status = DataUtil.getBooleanFrom(packet.mData, 2);

            if (status) {
                XUtil.runOnUiThread(this::checkSuccess);
            } else {
                XUtil.runOnUiThread(this::checkFail);
            }
        });

        UILog.wTag(TAG, "writeCheckCode发送:" + writeCheckCodeReq.getAllDataStr());

        DeviceService.getInstance().sendQueueCommand(writeCheckCodeReq);
    }

    private void checkFail() {
        String str;
        // Stored counts 0 to 3 are increased by one, and the message shows 5 minus the new count
        // as tries left (first failure: count 1, shows 4). A stored count of 4 means this is the
        // fifth failure, so the count is reset to 0 and the frozen time is set to now plus 60,000
        // ms.
        int checkErrorTimes = ActivePwdMMKV.getCheckErrorTimes();
        if (checkErrorTimes >= 4) {
            ActivePwdMMKV.saveCheckErrorTimes(0);
            str = getResources().getString(R.string.tool_active_pwd_validate_failed_five);
            ActivePwdMMKV.saveFrozenTime(System.currentTimeMillis() + 60 * 1000L);
        } else {
            checkErrorTimes++;
            ActivePwdMMKV.saveCheckErrorTimes(checkErrorTimes);
            str = String.format(getResources().getString(R.string.tool_active_pwd_validate_failed), 5 - checkErrorTimes);
        }

        dialogUtils.showNormalDialog(getContext(), str);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
