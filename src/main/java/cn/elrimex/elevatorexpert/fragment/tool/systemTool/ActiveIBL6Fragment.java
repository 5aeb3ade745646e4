/*
 * Activates the logic or driver board of an IBL6 unit over the device link, with one tab choosing
 * one-key or manual mode and another choosing the target board. The activate button first reads
 * the board's activation state. If the board is not yet activated, one-key mode reads the base
 * number from the device, fetches a code from the network using the last known location, and
 * writes it back. Manual mode instead writes whatever code is in the code field. The two side
 * buttons fill the base number and code fields step by step. isOneKey and isLogic are re-read
 * inside every callback, so a tab change during a pending request alters the later steps.
 */
package cn.elrimex.elevatorexpert.fragment.tool.systemTool;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.ReadParametersCommand;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.tab.TabControlView;
import cn.elrimex.elevatorexpert.entity.ibl6Active.Ibl6ActiveManager;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.IBL6Util;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.LocationUtil;
import cn.elrimex.elevatorexpert.util.NetworkUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.ViewUtils;

public class ActiveIBL6Fragment extends BaseFragment  implements View.OnTouchListener {

    private static final String TAG                = "ActiveIBL6Fragment";
    private              View   view               = null;
    /**
     * Every parameter read and write goes through this helper, which hands each reply packet to
     * the lambda given with the request.
     */
    private              final CommandSendUtils sendUtils = new CommandSendUtils(this);
    private TabControlView mTabControlView1;
    private TabControlView mTabControlView2;
    private EditText       mBaseNumberEt;
    /**
     * Holds the activation code. It is filled from the cache, from a network reply or by the user,
     * and read when activating in manual mode.
     */
    EditText         mActiveCodeInfo;
    private Button         mActiveBtn;
    private Button         mBaseNumberBtn;
    private Button         mActiveCodeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_active_ibl6, container, false);
        // Lets onTouch receive events on the root view.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //初始化View
    private void initView() {
        mTabControlView1 = view.findViewById(R.id.active_ibl6_tab1);
        mTabControlView2 = view.findViewById(R.id.active_ibl6_tab2);
        mBaseNumberEt = view.findViewById(R.id.active_ibl6_base_number_et);
        mActiveCodeInfo = view.findViewById(R.id.active_ibl6_code_et);
        mBaseNumberBtn = view.findViewById(R.id.active_ibl6_base_number_btn);
        mActiveCodeBtn = view.findViewById(R.id.active_ibl6_code_btn);
        mActiveBtn = view.findViewById(R.id.active_ibl6_active_btn);
        // Labels the button for the target tab's initial selection, before any tab listener has
        // fired.
        updateActiveBtnText();
    }

    private void updateActiveBtnText() {
        String groupValue = isLogic() ? getString(R.string.ibl6_active_logic) : getString(R.string.ibl6_active_driver);
        mActiveBtn.setText(getString(R.string.ibl6_active_allinone,groupValue));
    }

    //初始化事件
    private void initEvent() {
        // The first tab toggles the manual input views. The second only relabels the button.
        // showEditView is not called at start-up, so initial visibility comes from the layout.
        mTabControlView1.setOnTabSelectionChangedListener((oldValue, newValue) -> showEditView());
        mTabControlView2.setOnTabSelectionChangedListener((oldValue, newValue) -> updateActiveBtnText());
        mBaseNumberBtn.setOnClickListener(view -> onBaseNumberBtnClick(view));
        mActiveCodeBtn.setOnClickListener(view -> onActiveCodeBtnClick(view));
        mActiveBtn.setOnClickListener(view -> onActiveBtnClick(view));
    }

    private void showEditView() {
        boolean notOneKey = !isOneKey();
        ViewUtils.setVisibility(mBaseNumberEt, notOneKey);
        ViewUtils.setVisibility(mActiveCodeInfo, notOneKey);
        ViewUtils.setVisibility(mBaseNumberBtn, notOneKey);
        ViewUtils.setVisibility(mActiveCodeBtn, notOneKey);
    }

    private void onBaseNumberBtnClick(View view) {
        // Shares the one-key path. When the board is not activated, readBaseNumber sees manual
        // mode and fills the fields instead of activating.
        checkStatus();
    }

    private void onActiveCodeBtnClick(View view) {
        String baseNumber = mBaseNumberEt.getText().toString();
        if (TextUtils.isEmpty(baseNumber)) {
            displayToast(getString(R.string.plz_input_base_code));
            return;
        }

        // 判断是否全部为数字
        if (TextUtils.isEmpty(baseNumber) || !TextUtils.isDigitsOnly(baseNumber)) {
            displayToast(getString(R.string.ibl6_pls_input_right_basenumber));
            return;
        }

        requestActiveIBL6Code(Long.parseLong(baseNumber));
    }

    private void onActiveBtnClick(View view) {
        // Both modes need a connected device before any command is sent.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }

        if (isOneKey()) {
            checkStatus();
        } else {
            checkStatusAndActiveWithInput();
        }
    }

    private void checkStatus() {
        // The reply's boolean is the activation state. True only shows an "already activated"
        // toast. False goes on to read the base number.
        sendUtils.readParaCommand(isLogic() ? ReadParametersCommand.IBL6_ACTIVE_STATE_LOGIC : ReadParametersCommand.IBL6_ACTIVE_STATE_DRIVER, packet -> {
            Log.i(TAG, "获取一体机激活状态: " + packet.getAllDataStr() + " " + packet.getDataLong());

            if (packet.getDataBoolean()) {
                displayToast(getString(isLogic() ? R.string.ibl6_logic_has_activited : R.string.ibl6_driver_has_activited));
            } else {
                readBaseNumber();
            }
        });
    }

    private void checkStatusAndActiveWithInput() {
        // Same state check as checkStatus, but a not-activated board is unlocked directly with the
        // code field's text, which startActiveIBL6 validates.
        sendUtils.readParaCommand(isLogic() ? ReadParametersCommand.IBL6_ACTIVE_STATE_LOGIC : ReadParametersCommand.IBL6_ACTIVE_STATE_DRIVER, packet -> {
            Log.i(TAG, "获取一体机激活状态: " + packet.getAllDataStr() + " " + packet.getDataLong());
            if (packet.getDataBoolean()) {
                displayToast(getString(isLogic() ? R.string.ibl6_logic_has_activited : R.string.ibl6_driver_has_activited));
            } else {
                startActiveIBL6(mActiveCodeInfo.getText().toString());
            }
        });
    }

    //读取Base Number
    private void readBaseNumber() {
        sendUtils.readParaCommand(isLogic() ? ReadParametersCommand.IBL6_ACTIVE_BASE_NUMBER_LOGIC : ReadParametersCommand.IBL6_ACTIVE_BASE_NUMBER_DRIVER, packet -> {
            Log.i(TAG, "读取一体机运算基数: " + packet.getAllDataStr() + " " + packet.getDataLong());
            // The base number is the reply read as a long, and it is the key for both the network
            // request and the code cache.
            Long baseNumber = packet.getDataLong();
            if (isOneKey()) {
                requestActiveIBL6Code(baseNumber);
            } else {
                mBaseNumberEt.setText(String.valueOf(baseNumber));
                displayToast(getString(R.string.ibl6_read_basenumber_success));
                // Reuses a code fetched earlier for the same base number, so a re-read does not
                // need the network.
                String activeCode = Ibl6ActiveManager.getInstance().getValue(baseNumber);
                if (!TextUtils.isEmpty(activeCode)) {
                    mActiveCodeInfo.setText(activeCode);
                }
            }
        });
    }

    //请求Active code
    private void requestActiveIBL6Code(Long baseNumber) {
        // A missing location only warns. The coordinates fall back to 0 and 0, and the request
        // still goes ahead.
        LocationUtil.getLastKnownLocation(getActivity(), location -> {
            if (null == location) {
                displayToast(getString(R.string.share_check_net));
            }
            Log.i(TAG, "获取IBL6激活码 定位信息: " + location);
            double longitude = location == null ? 0 : location.getLongitude();
            double latitude = location == null ? 0 : location.getLatitude();
            // The loading indicator is shown before the internet check, so the early return and
            // both observer callbacks each dismiss it.
            loadingShow();
            if (!NetworkUtils.isHaveInternet()) {
                ToastUtils.show(R.string.share_check_net);
                loadingDismiss();
                return;
            }
            IBL6Util.getActiveIbl6Code(getContext(), baseNumber, longitude, latitude, new BaseObserver<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.i(TAG, "获取IBL6激活码回复: " + s);
                    loadingDismiss();
                    if (isOneKey()) {
                        startActiveIBL6(s);
                    } else {
                        // In manual mode the code is cached by base number for readBaseNumber and
                        // shown for the user to write later.
                        Ibl6ActiveManager.getInstance().setValue(baseNumber, s);
                        mActiveCodeInfo.setText(s);
                    }
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    e.printStackTrace();
                    loadingDismiss();
                    displayToast(getString(R.string.ibl6_read_code_fail) + ":" + errorMsg);
                }
            });
        });
    }

    //开始激活
    final void startActiveIBL6(String code) {
        // Checked again because this is also reached from the network callback, after the device
        // may have disconnected.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }
        // 判断是否全部为数字
        if (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code)) {
            displayToast(getString(R.string.ibl6_pls_input_right_code));
            return;
        }

        byte[] command = isLogic() ? ReadParametersCommand.IBL6_ACTIVE_UNLOCK_CODE_LOGIC : ReadParametersCommand.IBL6_ACTIVE_UNLOCK_CODE_DRIVER;
        // The payload is the command bytes followed by 4 code bytes. For example, a 6-byte command
        // gives a 10-byte array with the code at indices 6 to 9. The two copies fill disjoint
        // ranges, so their order does not matter.
        byte[] send = new byte[command.length + 4];
        // Only the first 4 bytes produced by DataUtil.longToByte are sent.
        System.arraycopy(DataUtil.longToByte(Long.parseLong(code)), 0, send, command.length, 4);
        System.arraycopy(command, 0, send, 0, command.length);
        sendUtils.writeParaCommand(send, false, packet -> {
            Log.i(TAG, "写入解锁码命令回复: " + packet.getAllDataStr() + " " + packet.getDataLong());
            // The write reply's boolean selects the success or failure toast.
            displayToast(getString(packet.getDataBoolean() ? R.string.ibl6_active_success : R.string.ibl6_active_fail));
        });
    }

    //是否选中一键激活
    final boolean isOneKey() {
        // The mode is chosen by comparing the checked tab's title text with the string resource,
        // so the tab titles must match that resource exactly. isLogic works the same way.
        return TextUtils.equals(mTabControlView1.getCheckedTitle(), getString(R.string.ibl6_active_onekey));
    }

    private boolean isLogic() {
        return TextUtils.equals(mTabControlView2.getCheckedTitle(), getString(R.string.ibl6_active_logic));
    }

    /**
     * Returning true consumes every touch that reaches the root view, so events do not fall
     * through to views behind this fragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
