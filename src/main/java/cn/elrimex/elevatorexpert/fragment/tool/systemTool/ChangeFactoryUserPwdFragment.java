/*
 * Lets the user change either the user or the factory password stored on the connected device,
 * chosen by the integer type passed to newInstance. There are two flows, picked by PwdConfig's
 * encrypt mode. In old mode the board password is read when the view is created, and on confirm
 * the typed old password is compared with it locally before the new one is written. In the other
 * mode, confirm starts a chain of device calls: read a random key, compute and write a check code
 * from it and the old password, then write the new password only if the reply flags accept it.
 * Each step runs from the reply callback of the step before it.
 */
package cn.elrimex.elevatorexpert.fragment.tool.systemTool;

import android.os.Bundle;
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
import cn.elrimex.elevatorexpert.component.ParamTitleView;
import cn.elrimex.elevatorexpert.config.PwdConfig;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.BL6Util;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.xuexiang.xutil.XUtil;

import java.util.Locale;

/**
 * 修改密码
 */
public class ChangeFactoryUserPwdFragment extends BaseFragment {

    /**
     * Bundle key for the password type; mType is 0 for the user password, and any other value
     * selects the factory password throughout.
     */
    private static final String ARG_PARAM = "password_type";
    private static final String TAG = "ChangeFactoryUserPwdFra";
    // 0-用户密码  1-厂家密码
    private int mType;
    // 电脑板密码
    private String mBoardPassword = "";

    /**
     * Root view kept from onCreateView so initView can look up its children.
     */
    private View view;
    // 视图
    private ParamTitleView mTitleTV;
    private Button mButtonOk;
    private EditText mOldPasswordET;
    private EditText mNewPasswordET;

    // 设备交互连接
    private DeviceService deviceService;

    /**
     * The type goes into the fragment arguments so it survives recreation; if the arguments are
     * missing, onCreate leaves mType at 0, which means the user password.
     */
    public static ChangeFactoryUserPwdFragment newInstance(int type) {
        ChangeFactoryUserPwdFragment fragment = new ChangeFactoryUserPwdFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_change_factory_user_pwd, container, false);
        return view;
    }

    /**
     * The order matters: initEvent uses the views found by initView, and initBoardPwd sends
     * through the deviceService that initEvent fetches.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化视图
        initView();
        // 初始化数据
        initEvent();
        // 初始化主板密码
        initBoardPwd();
    }

    private void initView() {
        mTitleTV = view.findViewById(R.id.change_f_u_pwd_title);
        mButtonOk = view.findViewById(R.id.input_button_ok);
        mOldPasswordET = view.findViewById(R.id.old_pwd_edit);
        mNewPasswordET = view.findViewById(R.id.new_pwd_edit);
    }

    private void initEvent() {
        mTitleTV.setTitle(getString(mType == 0 ? R.string.tool_user_pwd : R.string.tool_factory_pwd));
        mButtonOk.setOnClickListener(this::clickOkBtn);
        // 获取设备服务实例
        deviceService = DeviceService.getInstance();
    }

    /**
     * The board password is only read in old encrypt mode with a connected device. Otherwise
     * mBoardPassword keeps its initial value, which cannot match an eight-character entry, so the
     * old-mode check in clickOkBtn rejects every attempt.
     */
    private void initBoardPwd() {
        UILog.wTag(TAG, "initBoardPwd: 当前版本--" + PwdConfig.getInstance().getEncryptMode());
        if (PwdConfig.getInstance().isOldEncryptMode()) {
            if (!DeviceServiceUtils.deviceConnect()) {
                return;
            }
            // 读密码
            readPassword();
        }
    }


    private void readPassword() {
        byte[] commandAddr;
        if (mType == 0) {
            commandAddr = ReadParametersCommand.READ_USER_PWD;
        } else {
            commandAddr = ReadParametersCommand.READ_FACTORY_PWD;
        }
        // The reply is zero-padded to eight digits to match the eight-character entry it is
        // compared with; for example, a value of 1234 becomes "00001234".
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, commandAddr, packet1 -> {
            UILog.wTag(TAG, "获取密码：已读取");
            mBoardPassword = String.format(Locale.CHINA, "%08d", packet1.getDataLong());
        });
        deviceService.sendQueueCommand(packet);
    }

    /**
     * The checks run in this order: both fields non-empty, each exactly eight characters, then old
     * different from new. Only the first failure is shown, and nothing is sent to the device.
     */
    private void clickOkBtn(View v) {
        if (mOldPasswordET.length() == 0) {
            displayToast(getString(R.string.tool_pwd_old_must_not_null));
            return;
        } else if (mNewPasswordET.length() == 0) {
            displayToast(getString(R.string.tool_pwd_new_must_not_null));
            return;
        }
        if (mOldPasswordET.length() != 8) {
            displayToast(getString(R.string.tool_pwd_old_must_eight_length));
            return;
        }
        if (mNewPasswordET.length() != 8) {
            displayToast(getString(R.string.tool_pwd_new_must_eight_length));
            return;
        }
        if (mOldPasswordET.getText().toString().equals(mNewPasswordET.getText().toString())) {
            displayToast(getString(R.string.tool_pwd_old_equals_new));
            return;
        }
        UILog.wTag(TAG, "clickOkBtn: 版本" + PwdConfig.getInstance().getEncryptMode());
        // 老版判断密码是否和电脑板一致，
        if (PwdConfig.getInstance().isOldEncryptMode()) {
            if (!mBoardPassword.equals(mOldPasswordET.getText().toString())) {
                displayToast(getString(R.string.tool_pwd_old_err));
                return;
            }
            writePassword();
        } else {
            readRandomKey();
        }
    }

    private void writePassword() {
        // 发送
        byte[] commandAddr;
        if (mType == 0) {
            commandAddr = WriteParametersCommand.WRITE_USER_ADDRESS;
        } else {
            commandAddr = WriteParametersCommand.WRITE_FACTORY_ADDRESS;
        }
        // The new password text is parsed as a number and packed into four bytes, which are
        // appended after the register address for the chosen type; for example, "00001234" is sent
        // as 1234.
        byte[] data = DataUtil.longToByte4(Long.parseLong(mNewPasswordET.getText().toString()));
        byte[] address = DataUtil.concatArray(commandAddr, data);
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.WRITE_PARAMETERS, address, packet1 -> {
            UILog.wTag(TAG, "写入密码回复：" + packet1.getAllDataStr() + " " + packet1.getDataStr());
            // Callbacks may arrive off the main thread, so toasts are posted through
            // XUtil.runOnUiThread.
            if (packet1.getDataBoolean()) {
                XUtil.runOnUiThread(() -> ToastUtils.show(R.string.tool_pwd_change_success));
            } else {
                XUtil.runOnUiThread(() -> ToastUtils.show(R.string.tool_pwd_change_fail));
            }
        });
        UILog.wTag(TAG, "writePassword: 发送");
        deviceService.sendQueueCommand(packet);
    }

    /**
     * First step of the new-mode chain. Its reply feeds writeCheckCode, which in turn calls
     * writePassword; nothing is written until both replies arrive.
     */
    private void readRandomKey() {
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.READ_PARAMETERS, ReadParametersCommand.READ_RANDOM_KEY, packet1 -> {
            UILog.wTag(TAG, "readRandomKey回复:" + packet1.getAllDataStr() + " " + packet1.getDataLong());
            long randomKey = packet1.getDataLong();
            UILog.wTag(TAG, "readRandomKey: version--" + PwdConfig.getInstance().getPwdVersion());
            // The old password is read from the field when the reply arrives, not when confirm was
            // pressed.
            long oldKey = Long.parseLong(mOldPasswordET.getText().toString());
            // BL6Util combines the device's random key, the old password and the configured
            // password version into a numeric string, which writeCheckCode parses back into a
            // long.
            String checkCode = BL6Util.getResult(randomKey, oldKey, PwdConfig.getInstance().getPwdVersion());
            UILog.wTag(TAG, "readRandomKey: checkCode--" + checkCode);
            writeCheckCode(checkCode);
        });
        UILog.wTag(TAG, "readRandomKey发送: " + packet.getAllDataStr());
        deviceService.sendQueueCommand(packet);
    }
    private void writeCheckCode(String checkCode) {
        byte[] data = DataUtil.longToByte4(Long.parseLong(checkCode));
        // The check code is sent as four bytes after the unlock register address, the same layout
        // writePassword uses.
        byte[] address = DataUtil.concatArray(ReadParametersCommand.RELEASE_LOCK_ADDR, data);
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.WRITE_PARAMETERS, address, packet1 -> {
            UILog.wTag(TAG, "writeCheckCode回复:" + packet1.getAllDataStr() + " " + packet1.getDataLong());
            // Bit 0 of the reply data allows the user password write and bit 1 allows the factory
            // write, each for its own mType. With both bits set the write also goes ahead; any
            // other combination ends with the check-failed toast and no write.
            if (DataUtil.getBooleanFrom(packet1.mData, 0) && mType == 0) {
                UILog.wTag(TAG, "writeCheckCode: 用户密码验证成功");
                writePassword();
            } else if (DataUtil.getBooleanFrom(packet1.mData, 1) && mType == 1) {
                UILog.wTag(TAG, "writeCheckCode: 厂家密码验证成功");
                writePassword();
            } else if (DataUtil.getBooleanFrom(packet1.mData, 0) && DataUtil.getBooleanFrom(packet1.mData, 1)) {
                UILog.wTag(TAG, "writeCheckCode: 厂家密码,用户密码 验证成功");
                writePassword();
            } else {
                XUtil.runOnUiThread(() -> ToastUtils.show(R.string.tool_pwd_check_fail));
            }
        });
        UILog.wTag(TAG, "writeCheckCode发送:" + packet.getAllDataStr());
        deviceService.sendQueueCommand(packet);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
