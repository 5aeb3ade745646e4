/*
 * Drives a five-tab elevator inspection screen (UCMP, overload, slip, energy saving, auto slide),
 * where the step list picks a tab and the previous/next buttons move between that tab's
 * sub-layouts. The pair topListIndex and layIndex names the current step. dealStepStatus is the
 * single dispatcher, run on start, refresh, tab change and step change: it cancels polling timers,
 * restores test parameters left by other tabs, then starts the current step's handler. Parameters
 * are changed by reading them through CommandSendUtils, editing one bit of the shown value with
 * DataUtil, and writing them back inside the read callback. Flags record which test values this
 * screen wrote, so pausing or leaving a tab restores only those.
 */
package cn.elrimex.elevatorexpert.fragment.scene;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BoxAdapter;
import cn.elrimex.elevatorexpert.adapter.StepAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.MyBoxView;
import cn.elrimex.elevatorexpert.component.MySwitchView;
import cn.elrimex.elevatorexpert.component.button.switchbutton.SwitchButton;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.ParamText;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.LiftRunStatusEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电梯检查场景8：UCMP、超载、溜车、节能及自动溜车测试
 */
public class Scene8Fragment extends BaseFragment {
    private static final String TAG = "Scene8Fragment";

    /**
     * Root view inflated in onCreateView; every findViewById in this class searches it, so the
     * init methods can only run after inflation.
     */
    private View view;
    /**
     * UCMP step-one box; row 0 holds the run state and row 1 the door-lock state, and
     * dealUCMPStep1 addresses both by index.
     */
    private MyBoxView mUCMPBox1;
    private List<BoxItem> mUCMPBox1List;
    /**
     * Single checkbox row mirroring bit 0 of U2-00, read once per second during UCMP step two.
     */
    private MyBoxView mUCMPBox2;
    private List<BoxItem> mUCMPBox2List;
    /**
     * Row 0 shows the slow-up bit and row 1 the slow-down bit from U1-00, filled by readSlowPara
     * while topListIndex is 0.
     */
    private MyBoxView mUCMPBox3;
    private List<BoxItem> mUCMPBox3List;

    /**
     * Shared singleton holding the last known lift status; the step handlers read run, door,
     * weight, speed and error fields from it instead of querying the device.
     */
    final LiftStatusNum liftStatusNum = LiftStatusNum.getInstance();
    /**
     * Every read-modify-write in this class nests the write inside the read callback, so the
     * edited bit is applied to the value just read.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);

    /**
     * One entry per tab, in the same order as testWholeLays and mainLayList; topList.indexOf on
     * the tapped entry becomes topListIndex, so the three lists must keep the same length and
     * order.
     */
    private List<ParamText> topList;
    private StepAdapter stepAdapter;
    /**
     * Overload step-one box with a single run-state row.
     */
    private MyBoxView mOverLoadBox1;
    private List<BoxItem> mOverLoadBox1List;
    private MyBoxView mOverLoadBox2;
    private List<BoxItem> mOverLoadBox2List;
    /**
     * Two rows for the slow-up and slow-down bits, filled by readSlowPara while topListIndex is 1.
     */
    private MyBoxView mOverLoadBox3;
    private List<BoxItem> mOverLoadBox3List;
    /**
     * Hidden when the view is built and again on entering overload step three.
     */
    private TextView mOverLoadTestSuccTv;
    /**
     * Slip tab fields showing FX-17, FX-18 and F5-08 with units; they are updated both when the
     * values are read and after this screen writes them.
     */
    private TextView mSlipTestInput1Tv;
    private TextView mSlipTestInput2Tv;
    private TextView mSlipTestInput3Tv;
    private TextView mStartUCMPTestTv;
    private TextView mStartOverLoadTestTv;
    private TextView mStartSlipTestTv;
    private TextView mPowerTestTv;
    private TextView mAutoSlidTestTv;

    private TextView next_tv2;
    private TextView pre_tv2;
    private TextView pre_tv3;
    private TextView r2_pre_tv2;
    private TextView r2_pre_tv3;

    /**
     * Single-button dialog, shown from dealOverLoadResult when the car speed passes the threshold
     * during overload step three.
     */
    private MyDialogNormal overLoadTestDialog;
    /**
     * cancelAllTimer cancels these timers and sets them to null, and each step handler creates a
     * new Timer when its field is null, because a cancelled java.util.Timer accepts no new tasks;
     * mReadUpDownTimer is shared by UCMP step three and overload step three.
     */
    private Timer mUCMPStateTimer;
    private Timer mOverLoadDownTimer;
    private Timer mReadUpDownTimer;
    /**
     * 测试总布局
     */
    private List<View> testWholeLays;
    /**
     * Sub-layouts per tab: UCMP and overload have three steps each, while slip, power and auto
     * slide have one, so next always shows the last-step toast on those three tabs.
     */
    private List<ConstraintLayout> layList1;
    private List<ConstraintLayout> layList2;
    private List<ConstraintLayout> layList3;
    private List<ConstraintLayout> layList4;
    private List<ConstraintLayout> layList5;
    /**
     * 上面的步骤List布局集合
     */
    private List<List<ConstraintLayout>> mainLayList;
    /**
     * 最上面的步骤
     */
    private int topListIndex = 0;
    /**
     * 二级菜单当前布局的下标
     */
    private int layIndex = 0;
    /**
     * UCMP step-one switches mirroring F4-06 positions 19 and 20; the start button is enabled
     * while at least one of them is on.
     */
    private SwitchButton mStep1SwitchBtn1;
    private SwitchButton mStep1SwitchBtn2;
    private TextView mSlipTestSetMaxTv;
    private MyBoxView mSlipTestBox1;
    private List<BoxItem> mSlipTestBox1List;
    /**
     * Energy-saving switch mirroring F4-07 position 27.
     */
    private MySwitchView mOpenPowerSv;
    private TextView mPowerStateTv;
    private MyBoxView mPowerBox;
    private List<BoxItem> mPowerList;
    private TextView mOverLoadNextTv1;

    /**
     * Becomes true only after the write that sets F4-06 position 5 has called back;
     * resetOverLoadPara clears the bit and resets this flag in its own write callback.
     */
    private boolean set_F4_06_05 = false;
    /**
     * F5-08 as read on the slip tab before this screen replaced it; resetMaxCurrent writes this
     * value back.
     */
    private String F5_08_old = "";
    /**
     * True once the maximum current found in the lookup table has been written to F5-08.
     */
    private boolean set_F5_08 = false;
    /**
     * Set as soon as startSlipTest begins writing, before either write has completed.
     */
    private boolean set_FX_17_18 = false;
    private boolean isPowerFirstTest = true;
    /**
     * Written to both FX-17 and FX-18: the SET value when the slip test starts, and the DEFAULT
     * value when resetFX17FX18 restores them.
     */
    private static final String FX_17_18_VALUE_SET = "195";
    private static final String FX_17_18_VALUE_DEFAULT = "185";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before initEvent, because the listeners bound in initEvent use views
        // found in initView.
        view = inflater.inflate(R.layout.fragment_scene8, container, false);
        initView();
        initEvent();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        UILog.wTag(TAG, "onStart");
        // Refreshes the current step each time the fragment starts; for steps that poll, this also
        // creates their timers again.
        dealStepStatus();
    }

    private void initView() {
        initTestWholeLays();
        initStepRecycler();
        initUCMPView();
        initOverLoadView();
        initSlipView();
        initPowerView();
        initAutoSlidView();

        // Built last because the five layList fields are assigned only inside the init methods
        // above; Arrays.asList captures their values at this moment, so building it earlier would
        // store nulls.
        mainLayList = Arrays.asList(layList1, layList2, layList3, layList4, layList5);
    }

    private void initTestWholeLays() {
        // Ordered by tab index; the step listener shows only testWholeLays.get(topListIndex) and
        // hides the rest.
        testWholeLays = Arrays.asList(
                view.findViewById(R.id.relative_lay1), view.findViewById(R.id.relative_lay2),
                view.findViewById(R.id.relative_lay3), view.findViewById(R.id.relative_lay4),
                view.findViewById(R.id.relative_lay5)
        );
    }

    /**
     * 初始化步骤列表
     */
    private void initStepRecycler() {
        RecyclerView recyclerView = view.findViewById(R.id.step_recycler);

        // Vertical scrolling and nested scrolling are both turned off, so the five step rows stay
        // fixed inside the surrounding layout.
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);

        topList = new ArrayList<>();
        // Only the first entry starts checked, which matches the initial topListIndex of 0.
        topList.add(new ParamText(getString(R.string.lift_check_title1), true));
        topList.add(new ParamText(getString(R.string.lift_check_title2), false));
        topList.add(new ParamText(getString(R.string.lift_check_title3), false));
        topList.add(new ParamText(getString(R.string.lift_check_title4), false));
        topList.add(new ParamText(getString(R.string.lift_check_title5), false));

        stepAdapter = new StepAdapter(topList);
        stepAdapter.setListener((text) -> {
            // Tapping the tab that is already selected is ignored, so its current sub-step and
            // timers are left as they are.
            if (text.isChecked()) {
                return;
            }
            for (ParamText paramText : topList) {
                paramText.setChecked(false);
            }
            text.setChecked(true);
            stepAdapter.notifyDataSetChanged();

            for (View lay : testWholeLays) {
                lay.setVisibility(View.GONE);
            }
            // Example: tapping the third entry gives topListIndex 2, shows relative_lay3 and
            // starts that tab at the first layout of layList3.
            topListIndex = topList.indexOf(text);
            testWholeLays.get(topListIndex).setVisibility(View.VISIBLE);
            // Every tab change restarts at sub-step 0; all sub-layouts of the new tab are made
            // invisible first so that only the first one remains shown.
            layIndex = 0;
            for (ConstraintLayout lay : mainLayList.get(topListIndex)) {
                lay.setVisibility(View.INVISIBLE);
            }
            mainLayList.get(topListIndex).get(layIndex).setVisibility(View.VISIBLE);

            // Besides starting the new tab's handler, this restores the overload or slip
            // parameters when the user leaves those tabs.
            dealStepStatus();
        });
        recyclerView.setAdapter(stepAdapter);
    }

    private void initUCMPView() {
        final ConstraintLayout step1Lay = view.findViewById(R.id.step1_lay);
        final ConstraintLayout step2Lay = view.findViewById(R.id.step2_lay);
        final ConstraintLayout step3Lay = view.findViewById(R.id.step3_lay);
        mStep1SwitchBtn1 = view.findViewById(R.id.step1_switch_btn1);
        mStep1SwitchBtn2 = view.findViewById(R.id.step1_switch_btn2);

        layList1 = Arrays.asList(step1Lay, step2Lay, step3Lay);

        // next_tv1 serves as the UCMP start button rather than a plain next button; its listener
        // writes F1-21 before advancing.
        mStartUCMPTestTv = view.findViewById(R.id.next_tv1);
        next_tv2 = view.findViewById(R.id.next_tv2);
        pre_tv2 = view.findViewById(R.id.pre_tv2);
        pre_tv3 = view.findViewById(R.id.pre_tv3);

        initUCMPBox1();
        initUCMPBox2();
        initUCMPBox3();
    }

    private void initUCMPBox1() {
        mUCMPBox1 = view.findViewById(R.id.box_view1);
        mUCMPBox1List = new ArrayList<>();
        mUCMPBox1List.add(new BoxItem(getString(R.string.lift_state), "--", 4, ""));
        mUCMPBox1List.add(new BoxItem(getString(R.string.lift_door_lock_state), "--", 4, ""));
        mUCMPBox1.initBoxViewRecycler(mUCMPBox1List, BoxAdapter.BoxItemType.BOX_ITEM_2);
    }

    private void initUCMPBox2() {
        mUCMPBox2 = view.findViewById(R.id.box_view2);
        mUCMPBox2List = new ArrayList<>();
        mUCMPBox2List.add(new BoxItem(getString(R.string.lift_check_ucmp_disconnected), false));
        mUCMPBox2.initBoxViewRecycler(mUCMPBox2List, BoxAdapter.BoxItemType.BOX_ITEM_10);
    }

    private void initUCMPBox3() {
        mUCMPBox3 = view.findViewById(R.id.box_view3);
        mUCMPBox3List = new ArrayList<>();
        mUCMPBox3List.add(new BoxItem(getString(R.string.shared_slow_up), false));
        mUCMPBox3List.add(new BoxItem(getString(R.string.shared_slow_down), false));
        mUCMPBox3.initBoxViewRecycler(mUCMPBox3List, BoxAdapter.BoxItemType.BOX_ITEM_10);
    }

    private void initOverLoadView() {
        // Created once per view creation; dealOverLoadResult shows it only while it is not already
        // showing.
        overLoadTestDialog = new MyDialogNormal(getContext());
        overLoadTestDialog.setCenterContent(getString(R.string.lift_check_overload_test_success))
                .setSingleBtn(true);

        final ConstraintLayout step1Lay = view.findViewById(R.id.r2_step1_lay);
        final ConstraintLayout step2Lay = view.findViewById(R.id.r2_step2_lay);
        final ConstraintLayout step3Lay = view.findViewById(R.id.r2_step3_lay);

        layList2 = Arrays.asList(step1Lay, step2Lay, step3Lay);
        mOverLoadTestSuccTv = view.findViewById(R.id.r2_step3_tv);
        mOverLoadNextTv1 = view.findViewById(R.id.r2_next_tv1);

        mStartOverLoadTestTv = view.findViewById(R.id.r2_next_tv2);
        r2_pre_tv2 = view.findViewById(R.id.r2_pre_tv2);
        r2_pre_tv3 = view.findViewById(R.id.r2_pre_tv3);

        initOverLoadBox1();
        initOverLoadBox2();
        initOverLoadBox3();
    }

    private void initOverLoadBox1() {
        mOverLoadBox1 = view.findViewById(R.id.r2_box_view1);
        mOverLoadBox1List = new ArrayList<>();
        mOverLoadBox1List.add(new BoxItem(getString(R.string.lift_state), "--", 4, ""));
        mOverLoadBox1.initBoxViewRecycler(mOverLoadBox1List, BoxAdapter.BoxItemType.BOX_ITEM_2);
    }

    private void initOverLoadBox2() {
        mOverLoadBox2 = view.findViewById(R.id.r2_box_view2);
        mOverLoadBox2List = new ArrayList<>();
        mOverLoadBox2List.add(new BoxItem(getString(R.string.lift_state_overload), false));
        mOverLoadBox2.initBoxViewRecycler(mOverLoadBox2List, BoxAdapter.BoxItemType.BOX_ITEM_10);
    }

    private void initOverLoadBox3() {
        mOverLoadTestSuccTv.setVisibility(View.INVISIBLE);
        mOverLoadBox3 = view.findViewById(R.id.r2_box_view3);
        mOverLoadBox3List = new ArrayList<>();
        mOverLoadBox3List.add(new BoxItem(getString(R.string.shared_slow_up), false));
        mOverLoadBox3List.add(new BoxItem(getString(R.string.shared_slow_down), false));
        mOverLoadBox3.initBoxViewRecycler(mOverLoadBox3List, BoxAdapter.BoxItemType.BOX_ITEM_10);
    }

    private void initSlipView() {
        // The slip tab's only sub-layout is the same relative_lay3 view that testWholeLays uses as
        // this tab's whole layout.
        final ConstraintLayout step1Lay = view.findViewById(R.id.relative_lay3);

        layList3 = Collections.singletonList(step1Lay);
        mSlipTestInput1Tv = view.findViewById(R.id.r3_step1_input_tv1);
        mSlipTestInput2Tv = view.findViewById(R.id.r3_step1_input_tv2);
        mSlipTestInput3Tv = view.findViewById(R.id.r3_step1_input_tv3);
        mStartSlipTestTv = view.findViewById(R.id.start_slip_test_tv);
        mSlipTestSetMaxTv = view.findViewById(R.id.step1_set_max_tv);

        initSlipBox();
    }

    private void initSlipBox() {
        mSlipTestBox1 = view.findViewById(R.id.r3_box_view);
        mSlipTestBox1List = new ArrayList<>();
        mSlipTestBox1List.add(new BoxItem(getString(R.string.lift_state), "--", 4, ""));
        mSlipTestBox1.initBoxViewRecycler(mSlipTestBox1List, BoxAdapter.BoxItemType.BOX_ITEM_2);
    }

    private void initPowerView() {
        final ConstraintLayout step1Lay = view.findViewById(R.id.r4_step1_lay);
        layList4 = Collections.singletonList(step1Lay);

        mOpenPowerSv = view.findViewById(R.id.r4_step1_sv);
        mPowerTestTv = view.findViewById(R.id.r4_start_power_test_tv);
        mPowerStateTv = view.findViewById(R.id.r4_power_state_tip_tv);

        // User toggles reach dealChangePowerSv, which writes F4-07; initPowerSate then reads FD-05
        // to fill the state text.
        mOpenPowerSv.setSwitchViewListener(this::dealChangePowerSv);
        mPowerTestTv.setOnClickListener(view -> startPowerTest());
        initPowerSate();
        initPowerBoxView();
    }

    /**
     * 开始节能测试
     * <p>
     * 检修且关门时，先将F4-07.30清零再置位，完成后如有故障则弹窗提示
     */
    private void startPowerTest() {
        UILog.wTag(TAG, "startPowerTest");
        // Requires repair state and a closed door; otherwise the test only shows a tip toast.
        if (LiftStatusNum.isRepairState() && LiftStatusNum.isCloseDoor()) {
            PatternParam paramF4_07 = DataPattern.getInstance().getParaMap()
                    .get(ParaCommand.ParamType.F4_07.getValue());

            // Three steps chained through callbacks: read F4-07, write it with position 30 changed
            // to false, then write again with it changed to true. old2 is therefore the value sent
            // in the first write, and new2 differs from it only at position 30.
            sendUtils.readParaCommand(paramF4_07, packet -> {
                long old1 = Long.parseLong(paramF4_07.getShowValue());
                long new1 = DataUtil.changeLong(false, old1, 30);
                UILog.wTag(TAG, "writePowerParaCommand: F4_07 old1 " + old1);
                UILog.wTag(TAG, "writePowerParaCommand: F4_07 new1 " + new1);
                // The write sends the shared param's shown value, so each change must be applied
                // with setShowValue before its write call.
                paramF4_07.setShowValue(String.valueOf(new1));

                sendUtils.writeParaCommand(paramF4_07, packet1 -> {
                    long old2 = Long.parseLong(paramF4_07.getShowValue());
                    long new2 = DataUtil.changeLong(true, old2, 30);
                    UILog.wTag(TAG, "startPowerTest: F4_07 old2 " + old2);
                    UILog.wTag(TAG, "startPowerTest: F4_07 new2 " + new2);
                    paramF4_07.setShowValue(String.valueOf(new2));
                    sendUtils.writeParaCommand(paramF4_07, new CommandSendUtils.SendListener() {
                        @Override
                        public void finish(Packet packet) {
                            // After the final write, the fault state is checked and a dialog shows
                            // the current error status; the success callback does nothing.
                            if (LiftStatusNum.isFaultState()) {
                                new DialogUtils().showNormalDialog(getContext(),
                                        getString(R.string.shared_lift_fault) + "："
                                                + liftStatusNum.getErrStatus());
                            }
                        }

                        @Override
                        public void success(Packet packet) {

                        }
                    });
                });
            });
        } else {
            ToastUtils.show(R.string.lift_check_power_tip3);
        }
    }

    /**
     * 读取节能的状态(FD-05.13)
     */
    private void initPowerSate() {
        UILog.wTag(TAG, "initPowerSate");

        PatternParam paramFD_05 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.FD_05.getValue());

        sendUtils.readParaCommand(paramFD_05, packet -> {
            // The FD-05 shown value is parsed as a long, and position 13 selects which of the two
            // power-state strings is displayed.
            long state_FD_05 = Long.parseLong(paramFD_05.getShowValue());
            boolean state_FD_05_13 = DataUtil.getBooleanFromNum(state_FD_05, 13);
            UILog.wTag(TAG, "initPowerSate: state_FD_05_13--" + state_FD_05_13);

            mPowerStateTv.setText(getString(state_FD_05_13 ? R.string.lift_check_power_state1
                    : R.string.lift_check_power_state2));
        });
    }

    private void initPowerBoxView() {
        UILog.wTag(TAG, "initPowerBoxView");
        mPowerBox = view.findViewById(R.id.r4_box_view4);
        mPowerList = new ArrayList<>();
        mPowerList.add(new BoxItem(getString(R.string.lift_state), "--", 4, ""));
        mPowerBox.initBoxViewRecycler(mPowerList, BoxAdapter.BoxItemType.BOX_ITEM_2);
    }

    private void dealChangePowerSv(boolean checked) {
        // Without a device connection, nothing is read or written.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }
        UILog.wTag(TAG, "dealChangePowerSv: " + checked);
        //切换F4-07.27节能开关
        PatternParam paramF4_07 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.F4_07.getValue());

        sendUtils.readParaCommand(paramF4_07, packet -> {
            long old = Long.parseLong(paramF4_07.getShowValue());
            // checked sets the value of position 27, and the test button is enabled only while the
            // switch is on.
            long new1 = DataUtil.changeLong(checked, old, 27);
            UILog.wTag(TAG, "dealChangePowerSv: F4_07 old--" + old + " F4_07 new--" + new1);
            paramF4_07.setShowValue(String.valueOf(new1));
            sendUtils.writeParaCommandToast(paramF4_07);

            mPowerTestTv.setEnabled(checked);
        });
    }

    private void initAutoSlidView() {
        UILog.wTag(TAG, "initAutoSlidView");
        final ConstraintLayout step1Lay = view.findViewById(R.id.r5_step1_lay);

        layList5 = Collections.singletonList(step1Lay);
        mAutoSlidTestTv = view.findViewById(R.id.r5_start_auto_slid_test_tv);

        mAutoSlidTestTv.setOnClickListener(view -> startAutoSlidTest());
    }

    private void startAutoSlidTest() {
        UILog.wTag(TAG, "startAutoSlidTest");
        // The auto slide test only shows a toast; dealStepStatus has no case for tab index 4, so
        // this tab runs no step handler.
        ToastUtils.show(R.string.shared_no_pdf_tip);
    }

    private void initEvent() {
        // Registers with EventBus; because onLiftRunStateEventMsg is a sticky subscriber, it can
        // receive the last posted event right after registration.
        EventUtils.initEventBus(this);

        // Each switch writes its own bit: the first switch position 19 of F4-06, the second
        // position 20.
        mStep1SwitchBtn1.setOnCheckedChangeListener((buttonView, b)
                -> changeStep1SwitchBtn(true, b));
        mStep1SwitchBtn2.setOnCheckedChangeListener((buttonView, b)
                -> changeStep1SwitchBtn(false, b));

        mStartUCMPTestTv.setOnClickListener(view -> startUCMPTest(view));
        mStartOverLoadTestTv.setOnClickListener(view -> startOverLoadTest(view));
        mStartSlipTestTv.setOnClickListener(view -> startSlipTest());
        mSlipTestSetMaxTv.setOnClickListener(view -> setSlipTestCurrentMax());

        // UCMP step two's next button and both previous buttons move within layList1; step one
        // moves forward through the start button.
        next_tv2.setOnClickListener(view -> next(view, layList1));
        pre_tv2.setOnClickListener(view -> pre(view, layList1));
        pre_tv3.setOnClickListener(view -> pre(view, layList1));

        // Overload step one advances with a plain next, while step two advances through
        // startOverLoadTest.
        mOverLoadNextTv1.setOnClickListener(view -> next(view, layList2));
        r2_pre_tv2.setOnClickListener(view -> pre(view, layList2));
        r2_pre_tv3.setOnClickListener(view -> pre(view, layList2));
    }

    /**
     * 修改F4-06.19/20
     */
    private void changeStep1SwitchBtn(boolean isFirstSwitch, boolean b) {
        UILog.wTag(TAG, "changeStep1SwitchBtn: " + b);
        PatternParam paramF4_06 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.F4_06.getValue());

        // The start button is updated from the switch states in the read callback, not from the
        // result of the write.
        sendUtils.readParaCommand(paramF4_06, packet -> {
            long f4_06 = Long.parseLong(paramF4_06.getShowValue());
            int pos = isFirstSwitch ? 19 : 20;
            long new1 = DataUtil.changeLong(b, f4_06, pos);

            UILog.iTag(TAG, "changeStep1SwitchBtn: F4_06 old--" + f4_06 + " F4_06 new--" + new1);
            paramF4_06.setShowValue(String.valueOf(new1));
            sendUtils.writeParaCommandToast(paramF4_06);

            updateStartUCMPTestTv();
        });
    }

    private void startUCMPTest(View view) {
        UILog.wTag(TAG, "startUCMPTest");
        PatternParam paramF1_21 = DataPattern.getInstance()
                .getParaMap().get(ParaCommand.ParamType.F1_21.getValue());
        // If the parameter map has no F1-21 entry, nothing is written and the step does not
        // advance.
        if (paramF1_21 == null) {
            return;
        }
        // Writes the value 4 to F1-21 without waiting for a reply, then moves to step two
        // immediately.
        paramF1_21.setShowValue("4");
        sendUtils.writeParaCommand(paramF1_21);
        next(view, layList1);
    }

    private void startOverLoadTest(View view) {
        UILog.wTag(TAG, "startOverLoadTest");
        PatternParam paramF4_06 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.F4_06.getValue());

        // Reads F4-06 and sets position 5; set_F4_06_05 turns true only in the write callback, and
        // resetOverLoadPara acts only on that flag.
        sendUtils.readParaCommand(paramF4_06, packet -> {
            long f4_06 = Long.parseLong(paramF4_06.getShowValue());
            long new1 = DataUtil.changeLong(true, f4_06, 5);

            UILog.iTag(TAG, "startOverLoadTest: F4_06 old--" + f4_06 + " F4_06 new--" + new1);
            paramF4_06.setShowValue(String.valueOf(new1));
            sendUtils.writeParaCommand(paramF4_06, packet1 -> {
                set_F4_06_05 = true;
            });
        });
        // Advances right away, outside the read callback, so step three starts polling before the
        // F4-06 write returns.
        next(view, layList2);
    }

    /**
     * 开始溜车测试
     * 将FX-17、FX-18设为测试值
     */
    private void startSlipTest() {
        UILog.wTag(TAG, "startSlipTest");
        // The flag is set before the writes, so pausing or changing tabs during them still
        // restores the default values.
        set_FX_17_18 = true;
        setSlipPara(FX_17_18_VALUE_SET, mSlipTestInput1Tv, mSlipTestInput2Tv);
    }

    private void setSlipTestCurrentMax() {
        UILog.wTag(TAG, "setSlipTestCurrentMax");
        PatternParam paramU6_00 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.U6_00.getValue());

        // Reads U6-00 and maps it through MAP_U6_00_F5_08 to the maximum current for F5-08.
        sendUtils.readParaCommand(paramU6_00, packet -> {
                    String U6_00 = paramU6_00.getShowValue();
                    String currentMax = "";
                    // Keys are compared as doubles, so a shown value such as "7.50" matches the
                    // key "7.5" and yields "18"; no two keys parse to the same number, so at most
                    // one entry matches and HashMap iteration order cannot change the result.
                    for (Map.Entry<String, String> entry : MAP_U6_00_F5_08.entrySet()) {
                        if (Double.parseDouble(entry.getKey()) == Double.parseDouble(U6_00)) {
                            currentMax = String.valueOf(entry.getValue());
                            break;
                        }
                    }

                    UILog.iTag(TAG, "setSlipTestCurrentMax: U6_00--" + U6_00
                            + " currentMax--" + currentMax);
                    // When no key matches, currentMax stays empty, an error toast is shown and
                    // F5-08 is not written.
                    if(TextUtils.isEmpty(currentMax)){
                        ToastUtils.show(R.string.lift_check_err_tip);
                        return;
                    }

                    PatternParam paramF5_08 = DataPattern.getInstance().getParaMap()
                            .get(ParaCommand.ParamType.F5_08.getValue());

                    paramF5_08.setShowValue(currentMax);
                    sendUtils.writeParaCommandToast(paramF5_08,
                            packet1 -> {
                                // set_F5_08 is raised only in the write callback; from then on,
                                // readSlipTestParas no longer replaces F5_08_old with the value
                                // this screen wrote.
                                mSlipTestInput3Tv.setText(paramF5_08.getShowValueWithUnit());
                                set_F5_08 = true;
                            }
                    );
                }
        );
    }

    private void setSlipPara(String value, TextView tv1, TextView tv2) {
        PatternParam FX_17 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.FX_17.getValue());
        // Both writes are issued back to back without waiting for each other, and each callback
        // updates only its own text view.
        FX_17.setShowValue(value);
        sendUtils.writeParaCommand(FX_17, packet -> {
            // Null text views come from the restore call in resetFX17FX18, which displays nothing.
            if (tv1 == null) {
                return;
            }
            tv1.setText(FX_17.getShowValueWithUnit());
        });
        PatternParam FX_18 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.FX_18.getValue());
        FX_18.setShowValue(value);
        sendUtils.writeParaCommand(FX_18, packet -> {
            if (tv2 == null) {
                return;
            }
            tv2.setText(FX_18.getShowValueWithUnit());
        });
    }

    private void resetFX17FX18() {
        // Restores the values only when startSlipTest raised the flag; the flag is cleared at
        // once, not in a write callback.
        if (set_FX_17_18) {
            UILog.wTag(TAG, "resetFX17FX18");
            setSlipPara(FX_17_18_VALUE_DEFAULT, null, null);
            set_FX_17_18 = false;
        }
    }

    private void resetMaxCurrent() {
        PatternParam paramF5_08 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.F5_08.getValue());
        // Restores only when an original value was captured and this screen's own value is in
        // place; for example, with F5_08_old "10" and set_F5_08 true, "10" is written back and the
        // flag clears when the write calls back.
        if (TextUtils.isEmpty(F5_08_old) || !set_F5_08) {
            return;
        }
        UILog.wTag(TAG, "resetMaxCurrent: F5_08 old " + F5_08_old);
        paramF5_08.setShowValue(F5_08_old);
        sendUtils.writeParaCommand(paramF5_08, packet -> {
            set_F5_08 = false;
        });
    }

    /**
     * 处理当前步骤状态
     */
    private void dealStepStatus() {
        UILog.wTag(TAG, "dealStepStatus:" + topListIndex);

        // Timers are cancelled first on every call, even when no device is connected, so no
        // polling from a previous step survives a change of step or tab.
        cancelAllTimer();

        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }
        // Leaving the overload tab clears F4-06 position 5 if this screen set it; leaving the slip
        // tab restores FX-17, FX-18 and F5-08.
        if (topListIndex != 1) {
            resetOverLoadPara();
        }
        if (topListIndex != 2) {
            resetSlipPara();
        }

        // Index 4 (auto slide) has no case, so nothing runs for that tab.
        switch (topListIndex) {
            case 0:
                dealUCMPTest();
                break;
            case 1:
                dealOverLoadTest();
                break;
            case 2:
                dealSlipTest();
                break;
            case 3:
                dealPowerTest();
                break;
        }
    }

    /**
     * UCMP测试
     */
    private void dealUCMPTest() {
        UILog.wTag(TAG, "dealUCMPTest: 当前步骤--" + layIndex);
        // layIndex values 0 to 2 match the positions in layList1.
        switch (layIndex) {
            case 0:
                dealUCMPStep1();
                break;
            case 1:
                dealUCMPStep2();
                break;
            case 2:
                dealUCMPStep3();
                break;
        }
    }

    private void dealUCMPStep1() {
        UILog.wTag(TAG, "dealUCMPStep1");
        final LiftStatusNum.LiftRunStatus state = liftStatusNum.getRunStatus();
        final LiftStatusNum.DoorStatus doorStatus = liftStatusNum.getDoorStatus();

        // A null run or door status leaves the previous row text in place; a fault state overrides
        // the run-state text.
        if (state != null) {
            mUCMPBox1List.get(0).setText2(getString(LiftStatusNum.isFaultState()
                    ? R.string.lift_state_fault : liftStatusNum.getRunStatusResId(state)));
        }

        if (doorStatus != null) {
            String doorStr = getString(liftStatusNum.getDoorStatusResId(doorStatus));
            mUCMPBox1List.get(1).setText2(doorStr);
        }
        mUCMPBox1.recycleList();

        // The switches and start button are shown only in repair state and only without a fault.
        view.findViewById(R.id.step1_btn_lay).setVisibility(
                LiftStatusNum.isRepairState() && !LiftStatusNum.isFaultState()
                        ? View.VISIBLE : View.GONE);

        readUCMPSwitchBtn();
    }

    /**
     * 读取开关1,2的显示状态
     */
    private void readUCMPSwitchBtn() {
        PatternParam paramF4_06 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.F4_06.getValue());

        sendUtils.readParaCommand(paramF4_06, packet -> {
            // The bits are read from the raw packet data rather than the parsed shown value;
            // setCheckedNoEvent is used here so that showing the state is not meant to pass
            // through changeStep1SwitchBtn and write F4-06 again.
            boolean state_F4_06_19 = DataUtil.getBooleanFrom(packet.mData, 19);
            boolean state_F4_06_20 = DataUtil.getBooleanFrom(packet.mData, 20);
            mStep1SwitchBtn1.setCheckedNoEvent(state_F4_06_19);
            mStep1SwitchBtn2.setCheckedNoEvent(state_F4_06_20);

            updateStartUCMPTestTv();
        });
    }

    /**
     * 更新开始测试按钮状态
     */
    private void updateStartUCMPTestTv() {
        mStartUCMPTestTv.setEnabled(mStep1SwitchBtn1.isChecked() || mStep1SwitchBtn2.isChecked());
    }

    private void dealUCMPStep2() {
        UILog.wTag(TAG, "dealUCMPStep2");
        // Polls U2-00 once per second, starting immediately, until cancelAllTimer runs.
        if (mUCMPStateTimer == null) {
            mUCMPStateTimer = new Timer();
        }

        mUCMPStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                readUCMPState();
            }
        }, 0L, 1000L);
    }

    /**
     * 读取U2-00，获取UCMP断开的情况
     */
    private void readUCMPState() {
        sendUtils.readParaCommand(ParaCommand.ParamType.U2_00, packet -> {
            // Bit 0 of U2-00's data drives both the checkbox and whether the next button is
            // enabled.
            boolean state_U2_00 = Packet.getBooleanFromBytes(packet.mData, 0);
            mUCMPBox2List.get(0).setCheck(state_U2_00);
            mUCMPBox2.recycleList();

            next_tv2.setEnabled(state_U2_00);
        });
    }

    private void dealUCMPStep3() {
        UILog.wTag(TAG, "dealUCMPStep3");
        if (mReadUpDownTimer == null) {
            mReadUpDownTimer = new Timer();
        }

        // Each tick reads the slow signals and checks for the expected fault; once that fault
        // appears, polling stops.
        mReadUpDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                readSlowPara();
                checkUCMPTestSuccess();
            }
        }, 0L, 1000L);
    }

    /**
     * 读取慢上/慢下信号
     */
    private void readSlowPara() {
        sendUtils.readParaCommand(ParaCommand.ParamType.U1_00, packet -> {
            boolean state_slow1 = Packet.getBooleanFromBytes(packet.mData, 1);
            boolean state_slow2 = Packet.getBooleanFromBytes(packet.mData, 2);

            // The same read serves UCMP step three and overload step three; topListIndex at
            // callback time decides which box receives the two bits.
            switch (topListIndex) {
                case 0:
                    mUCMPBox3List.get(0).setCheck(state_slow1);
                    mUCMPBox3List.get(1).setCheck(state_slow2);
                    mUCMPBox3.recycleList();
                    break;
                case 1:
                    mOverLoadBox3List.get(0).setCheck(state_slow1);
                    mOverLoadBox3List.get(1).setCheck(state_slow2);
                    mOverLoadBox3.recycleList();
                    break;
            }
        });
    }

    private void dealOverLoadResult() {
        UILog.iTag(TAG, "dealOverLoadResult");
        // Runs on the timer thread. A speed above 0.1 shows the success dialog, with show posted
        // to the UI thread, and the isShowing check keeps later ticks from opening it again.
        if (liftStatusNum.getSpeed() > 0.1f) {
            if (!overLoadTestDialog.isShowing()) {
                XUtil.runOnUiThread(() -> overLoadTestDialog.show());
            }
        }
    }

    private void checkUCMPTestSuccess() {
        UILog.wTag(TAG, "checkUCMPTestSuccess: 当前故障--" + liftStatusNum.getErrStatus());
        // The expected fault string is the ER prefix followed by "60"; when the current error
        // equals it, all timers are cancelled on the UI thread, which ends UCMP step three
        // polling.
        String errStr = DataPattern.FaultType.ER.getValue() + "60";
        if (TextUtils.equals(liftStatusNum.getErrStatus(), errStr)) {
            XUtil.runOnUiThread(() -> cancelAllTimer());
        }
    }

    /**
     * 超载测试
     * <p>
     * 通过F4-06 Bit5(超载短接)控制
     */
    private void dealOverLoadTest() {
        UILog.wTag(TAG, "dealOverLoadTest: 当前步骤--" + layIndex);

        switch (layIndex) {
            case 0:
                dealOverLoadStep1();
                break;
            case 1:
                dealOverLoadStep2();
                break;
            case 2:
                dealOverLoadStep3();
                break;
        }
    }

    /**
     * 显示当前运行状态，状态满足需求可下一步
     */
    private void dealOverLoadStep1() {
        UILog.wTag(TAG, "dealOverLoadStep1");
        final LiftStatusNum.LiftRunStatus state = liftStatusNum.getRunStatus();

        if (state != null) {
            mOverLoadBox1List.get(0).setText2(getString(LiftStatusNum.isFaultState()
                    ? R.string.lift_state_fault : liftStatusNum.getRunStatusResId(state)));
            mOverLoadBox1.recycleList();
        }

        // Next is allowed only in repair state without a fault; the run-status event checks this
        // again while layIndex is 0.
        mOverLoadNextTv1.setEnabled(
                LiftStatusNum.isRepairState() && !LiftStatusNum.isFaultState()
        );
    }

    /**
     * 显示超载状态
     */
    private void dealOverLoadStep2() {
        UILog.wTag(TAG, "dealOverLoadStep2");
        if (mOverLoadDownTimer == null) {
            mOverLoadDownTimer = new Timer();
        }

        mOverLoadDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the status read and the view
                // updates are posted to the UI thread.
                XUtil.runOnUiThread(() -> {
                    UILog.iTag(TAG, "dealOverLoadStep2: "
                            + liftStatusNum.getWeightStatus());

                    // Only WeightStatus.OVER checks the box and enables the start-test button.
                    boolean isOver = liftStatusNum.getWeightStatus()
                            == LiftStatusNum.WeightStatus.OVER;

                    mOverLoadBox2List.get(0).setCheck(isOver);
                    mOverLoadBox2.recycleList();

                    mStartOverLoadTestTv.setEnabled(isOver);
                });
            }
        }, 0L, 1000L);
    }

    private void dealOverLoadStep3() {
        UILog.wTag(TAG, "dealOverLoadStep3");
        mOverLoadTestSuccTv.setVisibility(View.INVISIBLE);
        if (mReadUpDownTimer == null) {
            mReadUpDownTimer = new Timer();
        }

        mReadUpDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                readSlowPara();
                dealOverLoadResult();
            }
        }, 0L, 1000L);
    }

    /**
     * 溜车测试
     * <p>
     * FX-17、FX-18及F5-08参数
     */
    private void dealSlipTest() {
        UILog.wTag(TAG, "dealSlipTest: 当前步骤--" + layIndex);
        // The slip tab has a single step, so layIndex is only logged here.
        dealSlipTestStep1();
        readSlipTestParas();
    }

    private void dealSlipTestStep1() {
        UILog.wTag(TAG, "dealSlipTestStep1");
        final LiftStatusNum.LiftRunStatus state = liftStatusNum.getRunStatus();

        if (state != null) {
            mSlipTestBox1List.get(0).setText2(getString(LiftStatusNum.isFaultState()
                    ? R.string.lift_state_fault : liftStatusNum.getRunStatusResId(state)));
            mSlipTestBox1.recycleList();
        }

        // The input area is hidden in fault state or outside repair state.
        view.findViewById(R.id.r3_step1_content_lay).setVisibility(
                LiftStatusNum.isFaultState() || !LiftStatusNum.isRepairState()
                        ? View.GONE : View.VISIBLE);
    }

    private void readSlipTestParas() {
        UILog.wTag(TAG, "readSlipTestParas");

        PatternParam FX_17 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.FX_17.getValue());
        sendUtils.readParaCommand(FX_17, packet -> {
            mSlipTestInput1Tv.setText(FX_17.getShowValueWithUnit());
        });

        PatternParam FX_18 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.FX_18.getValue());
        sendUtils.readParaCommand(FX_18, packet -> {
            mSlipTestInput2Tv.setText(FX_18.getShowValueWithUnit());
        });

        PatternParam paramF5_08 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.F5_08.getValue());
        sendUtils.readParaCommand(paramF5_08, packet -> {
            mSlipTestInput3Tv.setText(paramF5_08.getShowValueWithUnit());

            // This read value is what resetMaxCurrent writes back. It is taken again each time the
            // slip tab is handled, unless this screen's own F5-08 value is still in place.
            if (!set_F5_08) {
                F5_08_old = paramF5_08.getShowValue();
            }
        });
    }

    /**
     * 节能测试
     */
    private void dealPowerTest() {
        UILog.wTag(TAG, "dealPowerTest: 当前步骤--" + layIndex);
        dealPowerTestStep1();
        readPowerSwitchBtn();
    }

    private void dealPowerTestStep1() {
        UILog.wTag(TAG, "dealPowerTestStep1");
        final LiftStatusNum.LiftRunStatus state = liftStatusNum.getRunStatus();

        if (state != null) {
            mPowerList.get(0).setText2(getString(LiftStatusNum.isFaultState()
                    ? R.string.lift_state_fault : liftStatusNum.getRunStatusResId(state)));
            mPowerBox.recycleList();
        }

        // As on the slip tab, the power controls are hidden in fault state or outside repair
        // state.
        view.findViewById(R.id.r4_step1_content_lay).setVisibility(
                LiftStatusNum.isFaultState() || !LiftStatusNum.isRepairState()
                        ? View.GONE : View.VISIBLE);
    }

    private void readPowerSwitchBtn() {
        UILog.wTag(TAG, "readPowerSwitchBtn");
        PatternParam paramF4_07 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.F4_07.getValue());

        sendUtils.readParaCommand(paramF4_07, packet -> {
            // Position 27 sets both the switch and the test button; the switch is set through
            // changeNoRunMethod here, whereas user toggles reach dealChangePowerSv through
            // setSwitchViewListener.
            mOpenPowerSv.changeNoRunMethod(DataUtil.getBooleanFrom(packet.mData, 27));
            mPowerTestTv.setEnabled(DataUtil.getBooleanFrom(packet.mData, 27));
        });
    }

    //下一步
    public void next(View view, List<ConstraintLayout> list) {
        // Example: layList1 has three layouts, so at layIndex 2 the check 2 >= 2 holds and the
        // last-step toast is shown.
        if (layIndex >= list.size() - 1) {
            ToastUtils.show(R.string.shared_last_tip);
            return;
        }
        // Visibility is toggled before layIndex changes, because both positions are computed from
        // the old index.
        list.get(layIndex).setVisibility(View.INVISIBLE);
        list.get(layIndex + 1).setVisibility(View.VISIBLE);

        layIndex++;
        // Reruns the handler for the new step, which also cancels the previous step's timers.
        dealStepStatus();
    }

    //上一步
    public void pre(View view, List<ConstraintLayout> list) {
        // At step 0 there is nothing earlier, so only the first-step toast is shown.
        if (layIndex <= 0) {
            ToastUtils.show(R.string.shared_first_tip);
            return;
        }
        list.get(layIndex).setVisibility(View.INVISIBLE);
        list.get(layIndex - 1).setVisibility(View.VISIBLE);

        layIndex--;
        dealStepStatus();
    }

    @Override
    protected void refresh(View v) {
        super.refresh(v);
        UILog.wTag(TAG, "refresh");
        // A manual refresh runs the same dispatch as a step change, including the timer cancel and
        // parameter restores.
        dealStepStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        UILog.wTag(TAG, "onPause");
        // Restores the slip and overload test parameters on pause; the flags turn both calls into
        // no-ops when this screen wrote nothing.
        resetSlipPara();
        resetOverLoadPara();
    }

    /**
     * 恢复正常工作状态
     */
    private void resetOverLoadPara() {
        // The early return leaves F4-06 untouched unless this screen set position 5.
        if (!set_F4_06_05) {
            return;
        }

        UILog.wTag(TAG, "resetOverLoadPara");

        PatternParam paramF4_06 = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.F4_06.getValue());

        // Reads F4-06 fresh and clears position 5; the flag stays true until the write callback
        // runs, so later resets issue the clear again until then.
        sendUtils.readParaCommand(paramF4_06, packet -> {
            long f4_06 = Long.parseLong(paramF4_06.getShowValue());
            long new1 = DataUtil.changeLong(false, f4_06, 5);

            UILog.iTag(TAG, "resetOverLoadPara: F4_06 old--" + f4_06 + " F4_06 new--" + new1);
            paramF4_06.setShowValue(String.valueOf(new1));
            sendUtils.writeParaCommand(paramF4_06, packet1 -> {
                set_F4_06_05 = false;
            });
        });
    }

    private void resetSlipPara() {
        // FX-17 and FX-18 are restored before F5-08, and each is guarded by its own flag.
        resetFX17FX18();
        resetMaxCurrent();
    }

    /***********************************事件消息***********************************/

    /**
     * 运行状态更新，刷新第一步的状态显示
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLiftRunStateEventMsg(LiftRunStatusEvent event) {
        UILog.iTag(TAG, "接到onLiftRunStateEventMsg事件--" + event.toString()
                + " topListIndex--" + topListIndex);
        // Only run-status changes matter, and only on the first sub-step of a tab, since only
        // those layouts show the run state; later steps rely on their timers.
        if (event.methodName == LiftRunStatusEvent.RunStatusMethod.RUN_STATUS_CHANGE) {
            if (layIndex != 0) {
                return;
            }
            // Tab index 4 has no first-step status view, so no case handles it.
            switch (topListIndex) {
                case 0:
                    dealUCMPStep1();
                    break;
                case 1:
                    dealOverLoadStep1();
                    break;
                case 2:
                    dealSlipTestStep1();
                    break;
                case 3:
                    dealPowerTestStep1();
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.wTag(TAG, "onDestroy");
        // Unregisters from EventBus and stops any polling that is still running.
        EventUtils.unregisterEvent(this);
        cancelAllTimer();
    }

    /**
     * Each timer is cancelled and then set to null, so repeated calls do nothing and the next step
     * handler creates fresh timers.
     */
    private void cancelAllTimer() {
        if (mUCMPStateTimer != null) {
            mUCMPStateTimer.cancel();
            mUCMPStateTimer = null;
        }
        if (mReadUpDownTimer != null) {
            mReadUpDownTimer.cancel();
            mReadUpDownTimer = null;
        }
        if (mOverLoadDownTimer != null) {
            mOverLoadDownTimer.cancel();
            mOverLoadDownTimer = null;
        }
    }

    /**
     * U6-00与F5-08的对照表
     */
    public static final Map<String, String> MAP_U6_00_F5_08 = new HashMap<String, String>() {
        {
            // Keys are U6-00 values and entries are the F5-08 values to write;
            // setSlipTestCurrentMax parses the keys as doubles, so their spelling need not match
            // the device's. Example: a U6-00 of 15 selects an F5-08 of 34.
            put("2.2", "5.5");
            put("3.7", "9");
            put("5.5", "14");
            put("7.5", "18");
            put("11", "27");
            put("15", "34");
            put("18.5", "41");
            put("22", "48");
            put("30", "65");
            put("37", "80");
            put("45", "96");
            put("55", "128");
            put("75", "165");
        }
    };
}
