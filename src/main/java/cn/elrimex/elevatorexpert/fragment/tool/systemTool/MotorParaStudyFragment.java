/*
 * A screen that lets the user start motor parameter self-learning on the connected controller and
 * follow its progress. When the view is created it reads F5_00 to learn whether the motor is
 * synchronous and FC_13 to set the switch. It also shows F1_03, F5_09 and F5_10, each editable
 * through an input dialog. The start button is enabled only when both checkboxes are ticked, the
 * motor is synchronous and the switch is on its left side. Pressing it writes FC_13 and then
 * queues the auto-learn operation command. Results arrive as OperateEvents on the main thread and
 * drive one reused progress dialog or a fault explanation.
 */
package cn.elrimex.elevatorexpert.fragment.tool.systemTool;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.MySwitchView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternRF;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.SelfStudyUtils;
import cn.elrimex.elevatorexpert.util.SystemUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电机参数自学习
 */
public class MotorParaStudyFragment extends BaseFragment {
    private static final String TAG = "MotorParaStudyFragment";
    /**
     * Bound to this fragment; its cancelStudy is called both on destroy and when the progress
     * dialog is cancelled, to stop checking study progress.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);
    private View view;
    private CheckBox mCheckBox1, mCheckBox2;
    private MySwitchView mySwitchView;
    private Button mStartBtn;
    /**
     * Stays false until the F5_00 read callback sets it, so the start button stays disabled until
     * that read returns true.
     */
    private boolean isSyncMotor;// false为异步，true为同步
    /**
     * Created once in initDialog and reused for every progress state reported by the controller.
     */
    private MyDialogNormal studyDialog;// 提示自学习的进度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView and updateTitleView look up their child views through
        // it rather than through the onViewCreated parameter.
        view = inflater.inflate(R.layout.fragment_motor_para_study, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before the two reads, because their callbacks use mySwitchView and
        // mStartBtn.
        initView();
        readMotorType();
        readStudyType();
        // The subscriber is sticky, so if an OperateEvent was posted as sticky earlier, it is
        // delivered as soon as this registration happens.
        EventUtils.initEventBus(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.iTag(TAG, "onDestroy");
        // Progress checking is stopped before the fragment stops receiving events.
        sendUtils.cancelStudy();// 取消学习进度查看
        EventUtils.unregisterEvent(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        mStartBtn = view.findViewById(R.id.motor_para_study_start_btn);
        mCheckBox1 = view.findViewById(R.id.motor_para_study_checkbox1);
        mCheckBox2 = view.findViewById(R.id.motor_para_study_checkbox2);
        mySwitchView = view.findViewById(R.id.motor_para_study_sv);
        // Every change to the switch or to either checkbox re-evaluates whether the start button
        // is enabled.
        mySwitchView.setSwitchViewListener(left -> updateStartStudyBtn());
        mStartBtn.setOnClickListener(v -> onStartBtnClick());
        mCheckBox1.setOnCheckedChangeListener((buttonView, isChecked) -> updateStartStudyBtn());
        mCheckBox2.setOnCheckedChangeListener((buttonView, isChecked) -> updateStartStudyBtn());
        updateTitleView();
        initDialog();
    }

    /**
     * 读取F5_00电机类型
     */
    private void readMotorType() {
        PatternParam mParam = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F5_00.getValue());
        sendUtils.readParaCommand(mParam, packet -> {
            // Per the field comment, true means synchronous. When it is false the button stays
            // disabled and a tip dialog is shown.
            isSyncMotor = packet.getDataBoolean();
            updateStartStudyBtn();
            if (!isSyncMotor) {
                MyDialogNormal dialogNormal = new DialogUtils().getSingleNoCloseDialogNormal(getContext(), getString(R.string.motor_para_study_tip));
                dialogNormal.show();
            }
        });
    }

    /**
     * 读取FC_13电机自整定类型
     */
    private void readStudyType() {
        PatternParam mParam = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FC_13.getValue());
        sendUtils.readParaCommand(mParam, packet -> {
            boolean isRotateStudy = packet.getDataBoolean();
            // The switch receives the inverse of the boolean read from FC_13. When starting, the
            // code writes "0" for the left side and "1" for the right.
            mySwitchView.change(!isRotateStudy);
        });
    }

    private void updateTitleView() {
        TextView setTitle1 = view.findViewById(R.id.motor_para_study_set_title1);
        TextView setTitle2 = view.findViewById(R.id.motor_para_study_set_title2);
        TextView setTitle3 = view.findViewById(R.id.motor_para_study_set_title3);
        TextView input1 = view.findViewById(R.id.motor_para_study_input1);
        TextView input2 = view.findViewById(R.id.motor_para_study_input2);
        TextView input3 = view.findViewById(R.id.motor_para_study_input3);
        PatternParam patternParam1 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F1_03.getValue());
        PatternParam patternParam2 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F5_09.getValue());
        PatternParam patternParam3 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F5_10.getValue());
        // If any of the three descriptors is missing, no title, value or click listener is set for
        // any of the inputs.
        if (patternParam1 == null || patternParam2 == null || patternParam3 == null) {
            return;
        }
        input1.setOnClickListener(v -> onTextViewClick(patternParam1, input1));
        input2.setOnClickListener(v -> onTextViewClick(patternParam2, input2));
        input3.setOnClickListener(v -> onTextViewClick(patternParam3, input3));
        readAndUpdateView(patternParam1, setTitle1, input1);
        readAndUpdateView(patternParam2, setTitle2, input2);
        readAndUpdateView(patternParam3, setTitle3, input3);
    }

    /**
     * 点击输入框，显示参数设置弹框
     */
    private void onTextViewClick(PatternParam patternParam, TextView textView) {
        String showValue = textView.getText().toString();
        // Strips the unit so the dialog opens with the bare number, e.g. "12.5A" with unit "A"
        // becomes "12.5".
        if (!TextUtils.isEmpty(showValue) && showValue.endsWith(patternParam.getUnit())) {
            showValue = showValue.replace(patternParam.getUnit(), "");
        }
        // 弹框设置参数
        MyDialogInput dialog = new DialogUtils().getShowParamInputDialog(getContext(), patternParam, showValue);
        dialog.setNegative(getString(R.string.shared_cancel));
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String data) {
                // Writes only when the repair-state check passes. Otherwise the dialog is left
                // open so the user can retry or cancel.
                if (LiftStatusNum.isRepairStateToast()) {
                    // The new value is set on the descriptor from DataPattern's map before the
                    // write. The text view changes only when the write's callback runs.
                    patternParam.setShowValue(data);
                    sendUtils.writeParaCommandToast(patternParam, packet -> {
                        textView.setText(patternParam.getShowValueWithUnit());
                    });
                    dialog.dismiss();
                }
            }

            @Override
            public void onNegativeClick() {
                MyDialogInput.OnClickBottomListener.super.onNegativeClick();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * 更新界面
     */
    private void readAndUpdateView(PatternParam patternParam, TextView titleView, TextView valueView) {
        if (patternParam == null) {
            return;
        }
        // The title is filled even when offline. The value is read only while a device is
        // connected.
        titleView.setText(patternParam.getName());
        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }
        sendUtils.readParaCommand(patternParam, packet -> {
            Log.i(TAG, "readAndUpdateView ");
            valueView.setText(patternParam.getShowValueWithUnit());
        });
    }

    /**
     * 更新开始自学习按钮
     */
    private void updateStartStudyBtn() {
        if (mStartBtn != null) {
            // All four conditions must hold. The null check covers calls made before initView has
            // assigned the button.
            mStartBtn.setEnabled(mCheckBox1.isChecked() && mCheckBox2.isChecked() && isSyncMotor && mySwitchView.isLeft());
        }
    }

    /**
     * 初始化进度弹框
     */
    private void initDialog() {
        // On a repeat call the existing dialog is only dismissed, not recreated, so the cancel
        // listener is attached once.
        if (studyDialog != null) {
            studyDialog.dismiss();
        } else {
            studyDialog = new MyDialogNormal(getContext());
            studyDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog, for example with the back key, also stops the progress
            // checking.
            studyDialog.setOnCancelListener(dialog -> {
                sendUtils.cancelStudy();// 取消学习进度查看
            });
        }
    }

    private void onStartBtnClick() {
        // The checks run in order (connection, repair state, lift status), and the first one that
        // fails ends the click.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }
        if (!LiftStatusNum.isRepairStateToast()) {
            return;
        }
        if (!SelfStudyUtils.checkLiftStatus(getContext(), getString(R.string.tool_motor_para_self_learning))) {
            return;
        }
        PatternParam mParam = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FC_13.getValue());
        if (mParam == null) {
            return;
        }
        // Left maps to "0" and right to "1". The auto-learn command is queued only inside the
        // write callback, so it goes out after FC_13 has been written.
        mParam.setShowValue(mySwitchView.isLeft() ? "0" : "1");
        sendUtils.writeParaCommandToast(mParam, packet -> {
            //下发自学习命令
            sendSelfLearnCommand();
        });
    }

    //****************************与电机参数自学习相关的操作***************************

    /**
     * 电机参数自学习发送
     */
    private void sendSelfLearnCommand() {
        // The auto-learn operation carries no data payload.
        Packet command = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, OperateCommand.MOTOR_PARAM_AUTOLEARN, null);
        UILog.wTag(TAG, "sendSelfLearnCommand 电梯参数自学习发送--" + command.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(command);
    }

    /**
     * 处理操作命令返回的数据
     *
     * @param event 操作命令返回事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMotorParaStudyEventMsg(OperateEvent event) {
        UILog.iTag(TAG, "接到OperateEvent事件--" + event.toString() + " Data--" + event.packet.getAllDataStr() + " mData--" + event.packet.getDataStr());
        // Only operation-return events are handled. Any other method is logged and ignored.
        if (event.methodName == OperateEvent.OperateMethod.DEAL_OPERATE_RETURN) {
            // The reply data is laid out as bytes 0–1 for the operation code, byte 2 for the state
            // and bytes 3–4 for the fault code. Replies to other operations are ignored.
            int codeType1 = DataUtil.getInt(new byte[]{event.packet.mData[0], event.packet.mData[1]});
            // Casting a byte to int keeps its sign, so only raw values 1–4 reach a handled case.
            int state = (int) event.packet.mData[2];
            int faultCode = DataUtil.getInt(new byte[]{event.packet.mData[3], event.packet.mData[4]});
            Log.i(TAG, "codeType1: " + codeType1);
            Log.i(TAG, "codeType2: " + DataUtil.getInt(OperateCommand.MOTOR_PARAM_AUTOLEARN));
            if (codeType1 == DataUtil.getInt(OperateCommand.MOTOR_PARAM_AUTOLEARN)) {
                dealAngleSelfLearnResult(state, faultCode);
            }
        }
    }

    /**
     * 处理参数自学习结果
     *
     * @param state 状态
     */
    private void dealAngleSelfLearnResult(int state, int faultCode) {
        UILog.wTag(TAG, "处理参数自学习结果");
        switch (state) {
            case 1://自学习中
                // The dialog is shown only if it is not already visible, so repeated "in progress"
                // reports don't show it again.
                if (!studyDialog.isShowing()) {
                    studyDialog.setCenterContent(getString(R.string.calling_test_running))
                            .setLeftContent("")
                            .show();//显示进度悬浮框
                }
                break;
            case 2://自学习完成
                // On success the same dialog switches to a success message and a single button
                // that only closes it.
                studyDialog.setCenterContent(getString(R.string.shared_run_success))
                        .setLeftContent("").show();
                studyDialog.setSingleBtn(true).setOnClickBottomListener(() -> {
                    studyDialog.dismiss();
                });
                break;
            case 3://自学习error
            case 4://自学习fault
                // Error (3) and fault (4) share one path: the progress dialog closes and the fault
                // code is explained. Any other state value is ignored.
                studyDialog.dismiss();
                dealFailInverter(faultCode);
                break;
        }
    }

    /**
     * 自学习失败处理
     *
     * @param codeType 故障码
     */
    private void dealFailInverter(int codeType) {
        // The phone vibrates for any failure, known or unknown.
        SystemUtils.vibrationLong(getContext());
        // The lookup key is the RF fault-type value concatenated with the numeric code. If no
        // entry matches, a toast showing the raw code replaces the explanation dialog.
        PatternRF patternRF = (PatternRF) DataPattern.getInstance().getRfMap().get(DataPattern.FaultType.RF.getValue() + codeType);
        if (patternRF == null) {
            ToastUtils.show(getString(R.string.shared_fault_unknown_code_rf, codeType));
        } else {
            new DialogUtils().showFaultExplainDialog(getContext(), patternRF);
        }
    }

}
