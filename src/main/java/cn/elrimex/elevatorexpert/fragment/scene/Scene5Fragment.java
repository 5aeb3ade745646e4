/*
 * Hosts the hoistway self-learning screen. The two checkboxes reveal the settings area, and each
 * check re-runs the lift state check, which on success shows the three settable parameters and
 * reads them from the device. Tapping the study button re-checks the state and sends the
 * auto-learn operation command, then opens a progress dialog. The dialog is updated from sticky
 * EventBus operation-return events until the device reports success, in which case the result
 * parameters are read into the box list, or a failure, in which case a fault explanation is shown.
 * A separate early read decides whether the new national-standard rules apply.
 */
package cn.elrimex.elevatorexpert.fragment.scene;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BoxAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.MyBoxView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.entity.BasePara;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternLER;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternRF;
import cn.elrimex.elevatorexpert.eventBus.LiftRunStatusEvent;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <P>井道自学习
 */
public class Scene5Fragment extends BaseFragment {
    private static final String TAG = "Scene5Fragment";
    private View view;
    private CheckBox mCheckBox1, mCheckBox2;
    private View mLayout2, mScene5SetLay;
    private TextView mTotalFloorTv, mLiftSpeedTv, mRepairSpeedTv, mStateResult, mStudyTv;
    private ImageView mTipIv;
    private MyDialogNormal dialogTip;
    /**
     * Shared lift status singleton; its total floor and run direction feed the result list and the
     * progress text.
     */
    private final LiftStatusNum liftStatusNum = LiftStatusNum.getInstance();
    /**
     * Every parameter read and write, and the study cancel, goes through this helper bound to the
     * fragment; results arrive in the callbacks passed to it.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);
    /**
     * Set to 1 once the lift state check passes.
     */
    private int stepIndex = 0;
    /**
     * Filled in asynchronously by initNationalStandard, so it stays false until that read replies;
     * it changes which fault states block study and whether the dialog shows its bottom message.
     */
    private boolean isNewNational = false;
    /**
     * Stays null until the read in initRvList replies, which is why dealSuccessResult checks it
     * before reading results.
     */
    private List<BoxItem> itemList;
    private MyBoxView mResultBoxView;
    /**
     * Once true, run-status events stop re-running the state check, so the success result stays on
     * screen.
     */
    private boolean studySuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in the field because initView and initSetName look up children
        // through it rather than through the onViewCreated parameter.
        view = inflater.inflate(R.layout.fragment_scene5, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The standard read starts first so its reply has the best chance to arrive before the
        // user ticks both boxes; views must be bound before initEvent attaches listeners and
        // before initRvList fills the box view.
        initNationalStandard();
        initView();
        initSetName();
        initEvent();
        initRvList();
    }

    private void initView() {
        mCheckBox1 = view.findViewById(R.id.scene5_checkbox1);
        mCheckBox2 = view.findViewById(R.id.scene5_checkbox2);
        mLayout2 = view.findViewById(R.id.scene5_layout2);

        mTotalFloorTv = view.findViewById(R.id.scene5_total_floor_set_tv);
        mLiftSpeedTv = view.findViewById(R.id.scene5_lift_speed_set_tv);
        mRepairSpeedTv = view.findViewById(R.id.scene5_repair_speed_set_tv);
        mTipIv = view.findViewById(R.id.scene5_tip_iv);
        mScene5SetLay = view.findViewById(R.id.scene5_set_lay);
        mStateResult = view.findViewById(R.id.scene5_check_result);
        mStudyTv = view.findViewById(R.id.scene5_study);
        mResultBoxView = view.findViewById(R.id.scene5_box_view);
    }

    private void initSetName() {
        UILog.wTag(TAG, "initSetName");
        TextView titleTv1 = view.findViewById(R.id.scene5_total_floor_title);
        TextView titleTv2 = view.findViewById(R.id.scene5_lift_speed_title);
        TextView titleTv3 = view.findViewById(R.id.scene5_repair_speed_title);
        // Each title gets the matching parameter's name put in front of its layout text, and is
        // left as-is when the parameter is not in the map; running this twice on the same view
        // would add the name twice.
        PatternParam pattern1 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F0_00.getValue());
        PatternParam pattern2 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F1_00.getValue());
        PatternParam pattern3 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F1_03.getValue());
        if (pattern1 != null) {
            titleTv1.setText(new StringBuilder(pattern1.getName() + " " + titleTv1.getText().toString()));
        }
        if (pattern2 != null) {
            titleTv2.setText(new StringBuilder(pattern2.getName() + " " + titleTv2.getText().toString()));
        }
        if (pattern3 != null) {
            titleTv3.setText(new StringBuilder(pattern3.getName() + " " + titleTv3.getText().toString()));
        }
    }

    private void initRvList() {
        // The result list depends on the reply to this parameter read, so it is built only inside
        // the callback.
        PatternParam pattern = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue());
        sendUtils.readParaCommand(pattern, packet -> {
            // The extra set of rows is chosen either when the rated speed parses to 2 or more (for
            // example "2.5"), whatever the reply holds, or when DataUtil.getBooleanFrom reports
            // position 20 of the reply data as set; a rated speed string that is not numeric
            // throws here.
            boolean bFUZHU = Double.parseDouble(BasePara.getInstance().getRatedSpeed()) >= 2 || DataUtil.getBooleanFrom(packet.mData, 20);
            // The pattern list is sized by the current total floor, so it reflects the floor count
            // known at the time of this reply.
            List<PatternParam> boxDataList = DataPattern.getInstance().getScene5PatternList(liftStatusNum.getTotalFloor(), bFUZHU);

            itemList = new ArrayList<>(32);
            for (PatternParam patternParam : boxDataList) {
                BoxItem boxItem = new BoxItem(patternParam, 4);
                itemList.add(boxItem);
            }
            mResultBoxView.initBoxViewRecycler(itemList, BoxAdapter.BoxItemType.BOX_ITEM_2);
        });
    }

    private void initNationalStandard() {
        PatternParam pattern = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FD_06.getValue());
        sendUtils.readParaCommand(pattern, packet -> {
            // The flag is taken from position 0 of the parameter's show value, not from the
            // packet; a show value that is not a whole number makes parseLong throw.
            isNewNational = DataUtil.getBooleanFromNum(Long.parseLong(pattern.getShowValue()), 0);
            UILog.wTag(TAG, "是否是新国标: " + isNewNational);
        });
    }

    private void initEvent() {
        EventUtils.initEventBus(this);
        dialogTip = new MyDialogNormal(getActivity());
        // Both boxes share one handler, so either one changing re-evaluates visibility and the
        // lift state.
        mCheckBox1.setOnCheckedChangeListener((buttonView, isChecked) -> dealSelect());
        mCheckBox2.setOnCheckedChangeListener((buttonView, isChecked) -> dealSelect());
        // The index passed picks the parameter in showInputDialog: 0 total floor, 1 lift speed, 2
        // repair speed.
        mTotalFloorTv.setOnClickListener(v -> showInputDialog(((TextView) v), 0));
        mLiftSpeedTv.setOnClickListener(v -> showInputDialog(((TextView) v), 1));
        mRepairSpeedTv.setOnClickListener(v -> showInputDialog(((TextView) v), 2));

        mStudyTv.setOnClickListener(view -> dealStartStudy());

    }

    private void dealSelect() {
        // The second layout is shown only while both boxes are ticked, but the state check runs on
        // every change.
        boolean b = mCheckBox1.isChecked() && mCheckBox2.isChecked();
        mLayout2.setVisibility(b ? View.VISIBLE : View.GONE);
        dealLiftState();
    }

    private boolean dealLiftState() {
        UILog.wTag(TAG, "dealLiftState");
        // Everything but the tip icon and message is hidden first, so each failing branch below
        // leaves only the error icon and text visible.
        mTipIv.setVisibility(View.VISIBLE);
        mResultBoxView.setVisibility(View.GONE);
        mScene5SetLay.setVisibility(View.GONE);
        mStudyTv.setVisibility(View.GONE);
        if (!LiftStatusNum.isRepairState()) {
            mTipIv.setImageResource(R.mipmap.error2);
            mStateResult.setText(getString(R.string.lift_state_no_repair_mark));
            return false;
        }
        if (isNewNational) {
            // Under the new standard a fault blocks study unless isErrFaultState(10) holds; under
            // the old rule any fault blocks it.
            if (LiftStatusNum.isFaultState() && !LiftStatusNum.isErrFaultState(10)) {
                mTipIv.setImageResource(R.mipmap.error2);
                mStateResult.setText(getString(R.string.lift_state_error_mark));
                return false;
            }
        } else {
            if (LiftStatusNum.isFaultState()) {
                mTipIv.setImageResource(R.mipmap.error2);
                mStateResult.setText(getString(R.string.lift_state_error_mark));
                return false;
            }
        }
        mScene5SetLay.setVisibility(View.VISIBLE);
        mTipIv.setImageResource(R.mipmap.ok);
        mStudyTv.setVisibility(View.VISIBLE);
        mStateResult.setText(getString(R.string.lift_state_meet_require));
        stepIndex = 1;
        // Passing the check also refreshes the three displayed values, so each recheck (checkbox,
        // run-status event, refresh, study tap) sends three reads.
        readParas();
        return true;
    }

    private void readParas() {
        List<String> codeList = Arrays.asList(ParaCommand.ParamType.F0_00.getValue(), ParaCommand.ParamType.F1_00.getValue(), ParaCommand.ParamType.F1_03.getValue());
        UILog.wTag(TAG, "readParas: " + codeList.toString());
        for (String code : codeList) {
            PatternParam pattern = (PatternParam) DataPattern.getInstance().getParaMap().get(code);
            // The lambda captures this iteration's code and pattern, so each reply updates only
            // its own text view, whatever order the replies return in.
            sendUtils.readParaCommand(pattern, packet -> {
                if (TextUtils.equals(code, ParaCommand.ParamType.F0_00.getValue())) {
                    mTotalFloorTv.setText(pattern.getShowValueWithUnit());
                } else if (TextUtils.equals(code, ParaCommand.ParamType.F1_00.getValue())) {
                    mLiftSpeedTv.setText(pattern.getShowValueWithUnit());
                } else if (TextUtils.equals(code, ParaCommand.ParamType.F1_03.getValue())) {
                    mRepairSpeedTv.setText(pattern.getShowValueWithUnit());
                }
            });
        }
    }

    private void showInputDialog(TextView v, int i) {
        UILog.wTag(TAG, "showInputDialog: " + i);
        PatternParam pattern;
        // Any index other than 0 or 1 falls through to the repair speed parameter.
        if (i == 0) {
            pattern = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F0_00.getValue());
        } else if (i == 1) {
            pattern = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F1_00.getValue());
        } else {
            pattern = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F1_03.getValue());
        }
        if (pattern == null) return;
        // The unit is stripped from the shown text to seed the dialog, e.g. "1.75m/s" with unit
        // "m/s" gives "1.75"; this string is also what a negative click restores.
        String contentOld = v.getText().toString().replace(pattern.getUnit(), "");
        MyDialogInput dialogInput = new DialogUtils().getShowParamInputDialog(getContext(), pattern, contentOld);
        dialogInput.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String value) {
                // The new value is put on the shared pattern before the write, but the text view
                // changes only in the write callback, after the device replies.
                pattern.setShowValue(value);
                sendUtils.writeParaCommandToast(pattern, packet -> v.setText(pattern.getShowValueWithUnit()));
            }

            @Override
            public void onNegativeClick() {
                // Cancelling puts the original value back into the input field.
                dialogInput.setInput(contentOld).refreshView();
            }
        }).show();
    }

    private void dealStartStudy() {
        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }
        // The state check runs again here because the lift may have changed since the button
        // became visible; on failure it also hides the button.
        if (!dealLiftState()) return;
        studySuccess = false;
        DataPattern.DataPatternType patternType = DataPattern.getInstance().getPatternType();
        // These three pattern types send the command directly; every other type first refuses with
        // a toast when the lift is at the lower limit.
        if (patternType == DataPattern.DataPatternType.MU_V6 || patternType == DataPattern.DataPatternType.NS01 || patternType == DataPattern.DataPatternType.NS05) {
            startScene5SelfLearning();
        } else {
            boolean lowerLimit = LiftStatusNum.isLowerLimit();
            if (lowerLimit) {
                ToastUtils.show(R.string.hoistway_self_learning_tip4, true);
            } else
                startScene5SelfLearning();
        }
    }

    private void startScene5SelfLearning() {
        Packet sendData = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, OperateCommand.HOISTWAY_AUTOLEARN, null);//发送井道自学习指令
        UILog.wTag(TAG, "startScene5SelfLearning 井道自学习发送--" + sendData.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(sendData);
        // The dialog opens right after queuing the command, without waiting for any reply.
        showSelfStudyDialog();
    }


    private void showSelfStudyDialog() {
        dialogTip.setCenterContent(getString(R.string.share_study_wait_tip))
                .setBottomMsg(getString(R.string.hoistway_self_learning_tip5_3))
                .setShowBottomMsg(isNewNational)
                .setCenterTitle(getString(R.string.hoistway_self_learning))
                .setPositive(getString(R.string.shared_cancel))
                .setSingleBtn(true)
                .setOnClickBottomListener(() -> {
                    // The button label doubles as state: while it still reads cancel the study is
                    // in progress and a tap sends a cancel, whereas after dealSuccessResult
                    // relabels it the tap only dismisses.
                    if (TextUtils.equals(dialogTip.getPositive(), getString(R.string.shared_cancel))) {
                        sendUtils.cancelStudy();
                    }
                    dialogTip.dismiss();
                }).show();
        // Set after show so an outside touch cannot close the dialog and skip the cancel path.
        dialogTip.setCanceledOnTouchOutside(false);
    }


    /**
     * Being sticky, an operation-return event posted before registration is delivered once the
     * fragment registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onScene5EventMsg(OperateEvent event) {
        UILog.iTag(TAG, "接到OperateEvent事件--" + event.toString());
        if (event.methodName == OperateEvent.OperateMethod.DEAL_OPERATE_RETURN) {
            // The first two data bytes carry the code of the command being answered; only replies
            // whose code matches the auto-learn command are handled.
            int commonFrom = DataUtil.getInt(new byte[]{event.packet.mData[0], event.packet.mData[1]});
            int autoLearnInt = DataUtil.getInt(OperateCommand.HOISTWAY_AUTOLEARN);
            if (commonFrom == autoLearnInt) {
                dealSelfLearnResult(event.packet);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLiftRunStateEventMsg(LiftRunStatusEvent event) {
        UILog.iTag(TAG, "接到onLiftRunStateEventMsg事件--" + event.toString());
        // Any run-status change re-runs the checkbox and state logic, keeping the screen in step
        // with the lift until study succeeds.
        if (event.methodName == LiftRunStatusEvent.RunStatusMethod.RUN_STATUS_CHANGE && !studySuccess) {
            dealSelect();
        }
    }

    private void dealSelfLearnResult(Packet packet) {
        UILog.wTag(TAG, "处理井道自学习结果--" + packet.getAllDataStr());
        // Byte 2 is the result code, and bytes 3 and 4 hold the value for that code; codes other
        // than 1 to 4 are ignored.
        int learningResult = (int) packet.mData[2];
        int floor = DataUtil.getInt(new byte[]{packet.mData[3], packet.mData[4]});
        switch (learningResult) {
            case 1:
                // For a running report the two bytes are passed separately as current floor and
                // rule rather than as the combined number.
                dealRunningResult(packet.mData[3], packet.mData[4]);
                break;
            case 2:
                dealSuccessResult();
                break;
            case 3:
                dealFailElevateBoard(floor);
                break;
            case 4:
                dealFailInverter(floor);
                break;
        }
    }

    private void dealRunningResult(int curFloor, int rule) {
        UILog.wTag(TAG, "dealRunningResult--" + curFloor + " rule--" + rule + liftStatusNum.toString());
        // Progress is dropped once the dialog is closed, for example after a cancel.
        if (!dialogTip.isShowing()) return;
        dialogTip.setTitle(getString(R.string.hoistway_self_learning_tip6));
        if (liftStatusNum.getRunDirection() == LiftStatusNum.RunDirection.DOWN) {
            dialogTip.setCenterContent(getString(R.string.hoistway_self_learning_tip7));
        } else if (liftStatusNum.getRunDirection() == LiftStatusNum.RunDirection.UP) {
            // Moving up, the text shows progress as the current floor against the total floor from
            // the status singleton.
            dialogTip.setCenterContent(getString(R.string.hoistway_self_learning_tip8, curFloor, liftStatusNum.getTotalFloor()));
        } else {
            dialogTip.setCenterContent(getString(R.string.share_study_wait_tip));
        }
        dialogTip.refreshView();
    }

    private void dealSuccessResult() {
        UILog.wTag(TAG, "dealSuccessResult");
        // Setting this first stops run-status events from hiding the result view that is shown
        // below.
        studySuccess = true;
        dialogTip.setPositive(getString(R.string.shared_positive));
        dialogTip.setCenterContent(getString(R.string.hoistway_self_learning_success)).refreshView();
        mResultBoxView.setVisibility(View.VISIBLE);
        if (itemList == null) return;
        for (BoxItem boxItem : itemList) {
            PatternParam pattern = boxItem.getPattern();
            // Each result row is read on its own and the list is redrawn after every reply, so
            // values fill in one by one.
            sendUtils.readParaCommand(pattern, packet -> {
                boxItem.setText2(pattern.getShowValueWithUnit());
                mResultBoxView.recycleList();
            });
        }
    }


    private void dealFailElevateBoard(int errorCode) {
        // The lookup key joins the fault type prefix with the decimal error code; an unknown code
        // only shows a toast and leaves the progress dialog open.
        PatternLER patternLER = (PatternLER) DataPattern.getInstance().getLerMap().get(DataPattern.FaultType.LER.getValue() + errorCode);
        if (patternLER == null) {
            ToastUtils.show(getString(R.string.shared_fault_unknown_code_ler, errorCode));
        } else {
            dialogTip.dismiss();
            new DialogUtils().showFaultExplainDialog(getContext(), patternLER);
        }
    }

    private void dealFailInverter(int errorCode) {
        // Same as the board case, but looked up in the RF fault map.
        PatternRF patternRF = (PatternRF) DataPattern.getInstance().getRfMap().get(DataPattern.FaultType.RF.getValue() + errorCode);
        if (patternRF == null) {
            ToastUtils.show(getString(R.string.shared_fault_unknown_code_rf, errorCode));
        } else {
            dialogTip.dismiss();
            new DialogUtils().showFaultExplainDialog(getContext(), patternRF);
        }
    }

    @Override
    protected void refresh(View rootView) {
        super.refresh(rootView);
        // A refresh re-runs the state check, which also re-reads the three parameters when it
        // passes.
        dealLiftState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.wTag(TAG, "onDestroy");
        // Unregistering here pairs with the registration in initEvent, so no events reach the
        // fragment after destruction.
        EventUtils.unregisterEvent(this);
    }
}
