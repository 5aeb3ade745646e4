/*
 * Runs the elevator's weighing self-learning from three tab choices: the SJT type, the weighing
 * position (top or bottom) and the load (light or full). When the view is created, parameter F9-13
 * is written as 0. Start writes F1-29, then F4-06 from its callback, then sends a light- or
 * full-load autolearn operation packet and shows a progress dialog. Device replies arrive as
 * OperateEvent on the main thread, and the status byte decides success or failure. The shared
 * state is leftTimes, which counts the rounds still to run, and isCancel, which mutes replies
 * after the user cancels.
 */
package cn.elrimex.elevatorexpert.fragment.tool.systemTool;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.tab.TabControlView;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeighStudyFragment extends BaseFragment {
    private static final String TAG = "WeighStudyFragment";
    /**
     * Used both as the number of rounds for SJT 201 with bottom weighing and as the denominator of
     * the progress percentage.
     */
    private static final int TOTAL_TIMES = 5;//自学习总次数

    private final CommandSendUtils sendUtils = new CommandSendUtils(this);
    private final DialogUtils dialogUtils = new DialogUtils();
    private View view;
    private MyDialogNormal dialogTip;
    private TextView mDescBottomTv;
    private TabControlView mSJTTab, mWeighTypeTab, mLoadTab;
    private Button mStartBtn;
    /**
     * Set to 5 or 1 before the first command, then decremented once per successful reply; the run
     * finishes when it reaches 0 or below.
     */
    private int leftTimes = 0;//剩余次数
    /**
     * Set when the dialog's cancel button is pressed and cleared at each new start, so replies
     * from a cancelled run are dropped in the event handler.
     */
    private boolean isCancel = false;//是否取消了学习

    //SJT类型
    public enum SJTType {SJT_151, SJT_201, SJT_300}

    //称重类型
    public enum WeighType {TOP, BOTTOM}

    //载重类型
    public enum LoadType {LIGHT, FULL}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_weight_styduy, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // The subscriber reads the dialog and the tabs, so initView has to run before events can
        // reach it.
        EventUtils.initEventBus(this);
        initEvent();
        initParam();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEvent(this);
    }

    private void initView() {
        dialogTip = new MyDialogNormal(getActivity());
        dialogTip.setHideCloseBtn(true);
        mDescBottomTv = view.findViewById(R.id.weight_study_desc_bottom);
        mSJTTab = view.findViewById(R.id.weigh_study_sjt_tab);
        mWeighTypeTab = view.findViewById(R.id.weigh_study_type_tab);
        mLoadTab = view.findViewById(R.id.weigh_study_load_tab);
        mStartBtn = view.findViewById(R.id.weigh_study_start_btn);
    }

    private void initEvent() {
        mStartBtn.setOnClickListener(v -> readyStartStudy());

        try {
            mSJTTab.setItems(getResources().getStringArray(R.array.weight_study_sjt_array),
                    getResources().getStringArray(R.array.weight_study_sjt_value_array));
            // A new SJT choice may force the weighing tab to the only position that SJT allows and
            // refreshes the bottom description.
            mSJTTab.setOnTabSelectionChangedListener((oldTitle, newTitle) -> updateWeighTypeBySJT());
            mSJTTab.setDefaultSelection(0);

            mWeighTypeTab.setItems(getResources().getStringArray(R.array.weight_study_type_array),
                    getResources().getStringArray(R.array.weight_study_type_value_array));
            mWeighTypeTab.setOnTabSelectionChangedListener((oldTitle, newTitle) ->
                    changeWeighTypeTab(oldTitle, newTitle));
            mWeighTypeTab.setDefaultSelection(0);

            mLoadTab.setItems(getResources().getStringArray(R.array.weight_study_load_array),
                    getResources().getStringArray(R.array.weight_study_load_value_array));
            mLoadTab.setDefaultSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化参数F9-13
    private void initParam() {
        PatternParam paramF913 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F9_13.getValue());
        // The value is reset to 0 before it is sent; the callback only logs the value in the
        // device's reply.
        paramF913.setShowValue("0");

        sendUtils.writeParaCommand(paramF913, result ->
                UILog.iTag(TAG, "初始化参数F9-13成功：" + result.getDataLong())
        );
    }

    //根据SJT修改称重类型
    private void updateWeighTypeBySJT() {
        // 上称重类型：300
        // 下称重类型：151
        // 公用：201
        SJTType sjtType = getSJTType();
        // SJT_201 has no case because it allows both positions, so the weighing tab keeps the
        // user's choice.
        switch (sjtType) {
            case SJT_151:
                mWeighTypeTab.setSelectionTitle(getString(R.string.weigh_study_bottom));
                break;
            case SJT_300:
                mWeighTypeTab.setSelectionTitle(getString(R.string.weigh_study_top));
                break;
        }

        // Runs after any forced change, so the description always matches the weighing type now
        // selected.
        mDescBottomTv.setText(getString(getWeighType() == WeighType.TOP ? R.string.weigh_study_desc1 : R.string.weigh_study_desc2));
    }

    //切换称重类型，做出相应的提示
    private void changeWeighTypeTab(String oldTitle, String newTitle) {
        UILog.iTag(TAG, "切换称重");
        SJTType sjtType = getSJTType();
        WeighType weighType = getWeighType();

        // For 201 either position is accepted and only the description is refreshed. For 151 with
        // top, or 300 with bottom, the user gets a tip and the tab is switched back.
        if (sjtType == SJTType.SJT_201) {
            updateWeighTypeBySJT();
        } else {
            if (sjtType == SJTType.SJT_151 && weighType != WeighType.BOTTOM) {
                //SJT=151时称重类型不是下称重则提示，并改回对应的称重类型
                dialogUtils.showSingleLeftContentDialog(getContext(), getString(R.string.weigh_study_sjt_tip1));
                updateWeighTypeBySJT();
            } else if (sjtType == SJTType.SJT_300 && weighType != WeighType.TOP) {
                //SJT=300时称重类型不是上称重则提示，并改回对应的称重类型
                dialogUtils.showSingleLeftContentDialog(getContext(), getString(R.string.weigh_study_sjt_tip2));
                updateWeighTypeBySJT();
            }
        }
    }

    //开始自学习
    private void readyStartStudy() {
        UILog.iTag(TAG, "开始自学习");
        // The start stops unless deviceConnectToast reports a connected device.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }
        if (!checkLiftState()) return;
        // Cleared so that replies to this new run are handled again.
        isCancel = false;
        //1.写入功能参数F1-29
        PatternParam param = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F1_29.getValue());
        // F1-29 is written with 1, and F4-06 is written only from this callback, so the two writes
        // happen in that order.
        sendUtils.writeRelatedParam(param, 1, result -> setPatternF406());
    }

    //2.写入参数F4-06
    private void setPatternF406() {
        SJTType sjtType = getSJTType();
        // This flag is false only for SJT 151; it is passed with 23 to the F4-06 write.
        boolean isSingleStandF406 = sjtType != SJTType.SJT_151;
        PatternParam paramF406 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue());
        sendUtils.writeExpendParam(paramF406, 23, isSingleStandF406, result0 -> {
            UILog.iTag(TAG, "写入SJT成功 " + isSingleStandF406);

            // The state is checked before F1-29 is written and again here, after F4-06, so a lift
            // that became faulted, running or locked meanwhile gets no learn command.
            if (!checkLiftState()) return;

            // Example: SJT 201 with bottom weighing gives 5 rounds; every other combination gives
            // a single round.
            leftTimes = (sjtType == SJTType.SJT_201 && getWeighType() == WeighType.BOTTOM) ? TOTAL_TIMES : 1;
            startWeighStudy();
        });
    }

    //开始称重自学习
    private void startWeighStudy() {
        // The load tab is read again on every round, so the command for later rounds follows the
        // tab as it is at that moment.
        byte[] commandBuffer = getLoadType() == LoadType.LIGHT ? OperateCommand.LIGHT_LOAD_AUTOLEARN : OperateCommand.FULL_LOAD_AUTOLEARN;
        Packet sendPacket = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, commandBuffer, null);
        UILog.wTag(TAG, "称重自学习发送--" + sendPacket.getAllDataStr());
        // For rounds after the first, showSelfStudyDialog returns at once because the dialog is
        // already showing, so only its text changes.
        DeviceService.getInstance().sendQueueCommand(sendPacket);
        //开始学习
        showSelfStudyDialog();
    }

    //监听自学习事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWeighStudyEventMsg(OperateEvent event) {
        UILog.iTag(TAG, "接到OperateEvent事件--" + event.toString());
        // Because the subscription is sticky, an earlier event can be delivered; only
        // operation-return events are looked at.
        if (event.methodName != OperateEvent.OperateMethod.DEAL_OPERATE_RETURN) return;

        if (isCancel) return;

        //处理自学习的回调
        int commandCode = DataUtil.getInt(new byte[]{event.packet.mData[0], event.packet.mData[1]});
        if (commandCode == DataUtil.getInt(OperateCommand.LIGHT_LOAD_AUTOLEARN) || commandCode == DataUtil.getInt(OperateCommand.FULL_LOAD_AUTOLEARN)) {
            dealSelfLearnResult(event.packet);
        }
    }

    private void dealSelfLearnResult(Packet packet) {
        UILog.wTag(TAG, "处理称重自学习结果--" + packet.getAllDataStr());
        //处理自学习的返回结果 02成功 03、04失败
        switch (packet.mData[2]) {
            case (byte) 0x01:
                break;
            case (byte) 0x02:
                dealSuccess();
                break;
            case (byte) 0x03:
                dealFail(R.string.weigh_study_fail1);
                break;
            case (byte) 0x04:
                dealFail(R.string.weigh_study_fail2);
                break;
        }
    }

    //更新称重进度
    private void dealSuccess() {
        // Example with 5 rounds: after the first success leftTimes goes from 5 to 4, progress is
        // (5−4)*100/5 = 20%, and the next command is sent. After the fifth success it reaches 0
        // and the final message appears. A single-round run goes straight from 1 to 0.
        --leftTimes;
        if (leftTimes <= 0) {
            // The button text changes from cancel to the positive text, so the click handler's
            // cancel check fails and the click only dismisses the dialog.
            dialogTip.setPositive(getString(R.string.shared_positive)).setOnClickBottomListener(() -> dialogTip.dismiss());
            updateDialog(getString(R.string.weigh_study_success,
                    getWeighType() == WeighType.TOP ? getString(R.string.weigh_study_curr_floor) : "",
                    getLoadDesc()
            ));
        } else {
            int learnPercent = (TOTAL_TIMES - leftTimes) * 100 / TOTAL_TIMES;
            updateDialog(getString(R.string.weigh_study_progress, getLoadDesc(), learnPercent + "%"));
            startWeighStudy();
        }
    }

    //自学习失败提示
    private void dealFail(int failTip) {
        // A failure sends nothing further and leaves leftTimes unchanged. The message gets the
        // current-floor text for top weighing (empty for bottom) plus the load description.
        updateDialog(getString(failTip,
                getWeighType() == WeighType.TOP ? getString(R.string.weigh_study_curr_floor) : "",
                getLoadDesc()
        ));
    }

    //更新dialog内容
    private void updateDialog(String content) {
        dialogTip.setLeftContent(content);
        // The dialog is already visible, so setting the content alone is followed by refreshView
        // to redraw it.
        dialogTip.refreshView();
    }

    //检查电梯状态
    private boolean checkLiftState() {
        // A fault, running or locked state blocks the start, and the dialog names the current run
        // status.
        if (LiftStatusNum.isFaultState() || LiftStatusNum.isRunning() || LiftStatusNum.isLockState()) {
            dialogUtils.showSingleLeftContentDialog(getContext(),
                    getString(R.string.weigh_study_state_tip, LiftStatusNum.getInstance().getCurrRunStatusName()));
            return false;
        }

        return true;
    }

    private void showSelfStudyDialog() {
        if (dialogTip.isShowing()) return;

        dialogTip.setLeftContent(getString(R.string.share_study_wait_tip) + "\n\n" + getString(R.string.weigh_study_state_remark))
                .setCenterTitle(getString(R.string.tool_weigh_study))
                .setPositive(getString(R.string.shared_cancel))
                .setSingleBtn(true)
                .setOnClickBottomListener(() -> {
                    // A cancel request goes to the device only while the button still reads
                    // cancel, which means the run has not yet succeeded.
                    if (TextUtils.equals(dialogTip.getPositive(), getString(R.string.shared_cancel))) {
                        sendUtils.cancelStudy();
                        isCancel = true;
                    }
                    dialogTip.dismiss();
                }).show();
        // Taps outside the dialog are ignored, so the run can only be left through its button.
        dialogTip.setCanceledOnTouchOutside(false);
    }

    private SJTType getSJTType() {
        String checkedTitle = mSJTTab.getCheckedTitle();
        // Any title that is neither 151 nor 201 maps to SJT_300.
        return TextUtils.equals(checkedTitle, getString(R.string.weigh_study_SJT_151)) ? SJTType.SJT_151 :
                TextUtils.equals(checkedTitle, getString(R.string.weigh_study_SJT_201)) ? SJTType.SJT_201 : SJTType.SJT_300;
    }

    private WeighType getWeighType() {
        // Any title other than top counts as bottom.
        return TextUtils.equals(mWeighTypeTab.getCheckedTitle(), getString(R.string.weigh_study_top)) ? WeighType.TOP : WeighType.BOTTOM;
    }

    private LoadType getLoadType() {
        // Any title other than light load counts as full load.
        return TextUtils.equals(mLoadTab.getCheckedTitle(), getString(R.string.weigh_study_light_load)) ? LoadType.LIGHT : LoadType.FULL;
    }

    private String getLoadDesc() {
        // The load text is taken from the same strings as the tab titles, so it matches the
        // selected tab.
        return getString(getLoadType() == LoadType.LIGHT ? R.string.weigh_study_light_load : R.string.weigh_study_full_load);
    }
}
