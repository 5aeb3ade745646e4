/*
 * Runs a five-step commissioning wizard for the lift. The steps are a lift-state check, a door
 * open/close test, a run test started by an inner-input write event, a floor-by-floor call test
 * and an editor for F1-17 and the per-floor FE parameters. layIndex picks which layout in layList
 * is visible; next and pre move it, and dealStepStatus cancels every timer before it runs the
 * chosen step's setup. Steps 2 to 4 each poll on a java.util.Timer, through CommandSendUtils reads
 * or DeviceService operation packets, and move through numbered stages with countdowns (outTime2,
 * outTime3, outTime4) that log a timeout at zero. Results go into BoxItem lists that the box views
 * redraw, and EventBus events deliver call replies, lift status changes and the step-3 trigger.
 */
package cn.elrimex.elevatorexpert.fragment.scene;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BoxAdapter;
import cn.elrimex.elevatorexpert.adapter.SquareTextAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.command.ReadParametersCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.BaseBoxView;
import cn.elrimex.elevatorexpert.component.MyBoxView;
import cn.elrimex.elevatorexpert.component.MyBoxView2;
import cn.elrimex.elevatorexpert.component.MyComfortBoxView5;
import cn.elrimex.elevatorexpert.component.MySwitchView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.entity.BasePara;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.entity.ComfortParam2;
import cn.elrimex.elevatorexpert.entity.Floor;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.SquareText;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.LiftRunStatusEvent;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent;
import cn.elrimex.elevatorexpert.eventBus.Scene6Event;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.TimeUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscribed to EventBus from onCreateView until onDestroy, which also cancels every timer so no
 * polling task outlives the fragment.
 */
public class Scene6Fragment extends BaseFragment {

    private static final String TAG = "Scene6Fragment";
    private View view;
    private TextView mDoorRunTimeSetTv;
    private MySwitchView mDoorLimitInstalled;

    /**
     * Captured once at construction. Each write below first sets the show value on the
     * PatternParam taken from this map, then sends that same object.
     */
    private final Map<String, PatternParam> paramMap = DataPattern.getInstance().getParaMap();
    /**
     * Live lift status (floor, door state, speed, run mode, total floors), read directly during
     * the tests instead of querying the device.
     */
    private final LiftStatusNum liftStatusNum = LiftStatusNum.getInstance();
    private AppCompatImageButton mOpenFrontDoorBtn;
    private AppCompatImageButton mCloseFrontDoorBtn;
    private AppCompatImageButton mOpenBackDoorBtn;
    private AppCompatImageButton mCloseBackDoorBtn;
    /**
     * Every parameter read and write goes through this helper. Its reply callbacks are what
     * advance the polling stages of steps 2, 3 and 5.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);
    /**
     * Step layouts in wizard order: index 0 is step 1 and index 4 is step 5.
     */
    private List<ConstraintLayout> layList;
    /**
     * Indexes layList and selects the case in dealStepStatus; next and pre keep it within
     * 0..layList.size()-1.
     */
    private int layIndex = 0;
    /**
     * Tick of the call-test timer. Because outTime4 is reset to 8, an unanswered call times out
     * about seven ticks after it is sent.
     */
    private static final int STEP4_INTERVAL = 1000; // ms
    private static final int STEP4_OUT_TIME = 10000; // ms
    /**
     * True while no floor call is outstanding. The step-4 tick sends a call only when it is true
     * and then clears it; dealTestLiftResult accepts a reply only while it is false.
     */
    private boolean testContinue;
    /**
     * Evaluated once at construction. A door type of 0 hides the back-door controls and keeps the
     * back-door stop check false.
     */
    private final boolean isOneDoor = BasePara.getInstance().getOpenDoorType() == 0;
    private TextView step4StartBtn;
    private View mBackDoorLay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to finish before initEvent, because initEvent attaches listeners to the
        // views it looks up. EventBus registration comes last, so sticky events delivered on
        // registration find every view in place.
        view = inflater.inflate(R.layout.fragment_scene6, container, false);
        initView();
        initEvent();
        EventUtils.initEventBus(this);
        return view;
    }

    private void initView() {
        // The list order must match the step order, because next and pre show and hide entries by
        // layIndex.
        layList = Arrays.asList(view.findViewById(R.id.scene6_step1_lay), view.findViewById(R.id.scene6_step2_lay),
                view.findViewById(R.id.scene6_step3_lay), view.findViewById(R.id.scene6_step4_lay),view.findViewById(R.id.scene6_step5_lay));

        // part1
        mDoorRunTimeSetTv = view.findViewById(R.id.scene6_door_time_set_tv);
        mDoorLimitInstalled = view.findViewById(R.id.scene6_door_limit);
        next_tv2 = view.findViewById(R.id.scene6_next_tv2);
        pre_tv2 = view.findViewById(R.id.scene6_pre_tv2);
        next_tv3 = view.findViewById(R.id.scene6_next_tv3);
        pre_tv3 = view.findViewById(R.id.scene6_pre_tv3);
        next_tv4 = view.findViewById(R.id.scene6_next_tv4);
        pre_tv4 = view.findViewById(R.id.scene6_pre_tv4);
        pre_tv5 = view.findViewById(R.id.scene6_pre_tv5);

        // The step initialisers fill in the view fields that initEvent and the step handlers
        // dereference later.
        initStep1View();

        // part2
        initStep2View();

        // part3
        initStep3View();

        // part4
        initStep4View();

        // part5
        initStep5View();

        // Runs the setup for layIndex, which is 0 on first creation, so the lift-state check is
        // filled in at once.
        dealStepStatus();
    }

    private TextView mStep1NextTv;
    private TextView mStep1LiftStatusTv;
    private TextView next_tv2;
    private TextView pre_tv2;

    private void initEvent() {
        // One next handler and one pre handler serve all steps' buttons. They act on layIndex, not
        // on which button was pressed.
        mStep1NextTv.setOnClickListener(this::next);
        next_tv2.setOnClickListener(this::next);
        next_tv3.setOnClickListener(this::next);
        next_tv4.setOnClickListener(this::next);
        pre_tv2.setOnClickListener(this::pre);
        pre_tv3.setOnClickListener(this::pre);
        pre_tv4.setOnClickListener(this::pre);
        pre_tv5.setOnClickListener(this::pre);
        mDoorRunTimeSetTv.setOnClickListener(v -> showInputDialog((TextView) v));
        mOpenFrontDoorBtn.setOnClickListener(this::openFrontDoor);
        mCloseFrontDoorBtn.setOnClickListener(this::closeFrontDoor);
        mOpenBackDoorBtn.setOnClickListener(this::openBackDoor);
        mCloseBackDoorBtn.setOnClickListener(this::closeBackDoor);
        // step4StartTest restarts the call test from floor 1 on every press, even while it is
        // running.
        step4StartBtn.setOnClickListener(v -> step4StartTest(v));
    }

    private SquareTextAdapter squareTextAdapter;
    private List<SquareText> step1List;

    private void initStep1View() {
        mStep1NextTv = view.findViewById(R.id.scene6_next_tv1);
        mStep1LiftStatusTv = view.findViewById(R.id.scene6_step1_status);
        RecyclerView recyclerView = view.findViewById(R.id.scene6_step1_recycler);
        // Three columns: the nine states form a 3x3 grid, and the corner drawables are given to
        // items 0, 2, 6 and 8.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter holds step1List itself, so dealStep1 changes the check flags in place and
        // then calls notifyDataSetChanged.
        squareTextAdapter = new SquareTextAdapter(getStep1List(), getActivity());
        recyclerView.setAdapter(squareTextAdapter);
    }

    /**
     * The order is fixed: dealStep1 marks states by position, with 0 driver, 1 fire, 2 lock, 3
     * special, 4 ARD, 5 repair, 6 fault, 7 maintain and 8 self-rescue.
     */
    private List<SquareText> getStep1List() {
        step1List = new ArrayList<>();
        step1List.add(new SquareText(getString(R.string.lift_state_driver), false, R.drawable.square_text_checked_left_top, R.drawable.square_text_unchecked_left_top));
        step1List.add(new SquareText(getString(R.string.lift_state_fire_control), false));
        step1List.add(new SquareText(getString(R.string.lift_state_electric_lock), false, R.drawable.square_text_checked_right_top, R.drawable.square_text_unchecked_right_top));
        step1List.add(new SquareText(getString(R.string.lift_state_special), false));
        step1List.add(new SquareText(getString(R.string.lift_state_ard), false));
        step1List.add(new SquareText(getString(R.string.lift_state_repair), false));
        step1List.add(new SquareText(getString(R.string.lift_state_fault), false, R.drawable.square_text_checked_left_bottom, R.drawable.square_text_unchecked_left_bottom));
        step1List.add(new SquareText(getString(R.string.lift_state_maintain), false));
        step1List.add(new SquareText(getString(R.string.lift_state_save_oneself), false, R.drawable.square_text_checked_right_bottom, R.drawable.square_text_unchecked_right_bottom));
        return step1List;
    }

    // 开关门测试: step2
    private final Map<LeftItemType, BoxItem> step2LeftMap = new LinkedHashMap<>();
    /**
     * Step-2 result log. Entry 0 is the command row added in initDoorOperate, and each stage n
     * writes entry n-1 through updateStep2RightLogList.
     */
    private final List<BoxItem> step2RightLogList = new ArrayList<>();
    private TextView mStep2BoxViewTip;
    private TextView pre_tv3;
    private TextView next_tv3;
    private TextView pre_tv4;
    private TextView next_tv4;
    private TextView pre_tv5;

    private void initStep2View() {
        mOpenFrontDoorBtn = view.findViewById(R.id.scene6_step2_open_front_door);
        mCloseFrontDoorBtn = view.findViewById(R.id.scene6_step2_close_front_door);
        mOpenBackDoorBtn = view.findViewById(R.id.scene6_step2_open_back_door);
        mCloseBackDoorBtn = view.findViewById(R.id.scene6_step2_close_back_door);
        mBackDoorLay = view.findViewById(R.id.scene6_step2_lay2);
        mStep2BoxViewTip = view.findViewById(R.id.scene6_step2_box_view_tip);
        mStep2BoxView = view.findViewById(R.id.scene6_step2_box_view);
        // The map is still empty here; rows appear only after a door button builds them and
        // recycleLeftList is given a fresh copy of the values.
        mStep2BoxView.initLeftRecycler(new ArrayList<>(step2LeftMap.values()), BoxAdapter.BoxItemType.BOX_ITEM_5, item -> clickStep2LeftItem(item));
        mStep2BoxView.initRightRecycler(step2RightLogList, BoxAdapter.BoxItemType.BOX_ITEM_6);
    }

    private void clickStep2LeftItem(BoxItem item) {
        // Only the input-type rows are built with setEdit(true). Nothing is written while a door
        // test runs, and isTesting also shows the stop tip.
        if (!item.isEdit()) return;
        if (isTesting()) return;
        PatternParam paraF3_01 = paramMap.get(ParaCommand.ParamType.F3_01.getValue());
        if (paraF3_01 == null) return;
        int index = item.getIndex();
        if (index == -1) return;
        // The new F3-01 value is computed from the cached step2ParaF3_01 by setting the bit at the
        // item's index to the inverse of its current check state.
        long endNumber = DataUtil.changeLong(!item.isCheck(), step2ParaF3_01, index);
        UILog.iTag(TAG, "clickStep2LeftItem: old--" + step2ParaF3_01 + " new--" + endNumber);
        paraF3_01.setShowValue(String.valueOf(endNumber));
        // The check mark and the cached F3-01 change only inside the write callback, so both keep
        // their old state if no callback arrives.
        sendUtils.writeParaCommandToast(paraF3_01, p -> {
            item.setCheck(!item.isCheck());
            mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values()));
            step2ParaF3_01 = endNumber;
        });
    }

    private void initStep3View() {
        mStep3BoxView = view.findViewById(R.id.scene6_step3_box_view);
        // step3List is shared with the view. The step-3 queries add or replace rows at fixed
        // positions and then ask the view to redraw.
        mStep3BoxView.initBoxViewRecycler(step3List, BoxAdapter.BoxItemType.BOX_ITEM_6);
    }

    // 呼梯测试 step4
    private void initStep4View() {
        mStep4BoxView = view.findViewById(R.id.scene6_step4_box_view);
        step4StartBtn = view.findViewById(R.id.scene6_step4_start_test);
        // step4List is filled by dealTestLiftResult and dealStep4OutTime, one row per floor in
        // call order.
        mStep4BoxView.initBoxViewRecycler(step4List, BoxAdapter.BoxItemType.BOX_ITEM_6);
    }

    private List<Floor> floorList;

    /**
     * One-element lists for the two step-5 sides; both stay null if F1-17 is missing from the
     * parameter map.
     */
    private List<ComfortParam2> comfortParam2Right, comfortParam2Left;
    private void initStep5View(){
        mStep5BoxView=view.findViewById(R.id.scene6_step5_box_view);
        PatternParam pattern=paramMap.get(ParaCommand.ParamType.F1_17.getValue());
        if(pattern!=null){
            String name=pattern.getName()+" "+pattern.getUnit();
            // The left row edits F1-17 directly. Its number starts at 0.0 and is replaced when
            // dealStep5Left reads the device.
            comfortParam2Left=Collections.singletonList(new ComfortParam2(name,0.0,"",""
                    ,pattern));
            name=getString(R.string.quick_run_current_location," "+pattern.getUnit());
            // The right row uses F1-17 only for its unit. The value it shows and writes belongs to
            // the FE parameter of the floor selected in floorList.
            comfortParam2Right=Collections.singletonList(new ComfortParam2(name,0.0,getString(R.string.quick_run_reduce_height)
                    ,getString(R.string.quick_run_add_height),pattern));
        }
        mStep5BoxView.initRightInputRecycler(comfortParam2Right);
        mStep5BoxView.initLeftInputRecycler(comfortParam2Left);
        mStep5BoxView.setTextListener(new BaseBoxView.TextListener() {
            @Override
            public void leftClick() {
                UILog.wTag("Scene6Fragment","initBox5 leftClick");
                // Switches the view to the F1-17 side, then reads the current value from the
                // device.
                mStep5BoxView.changeLayer(true);
                mStep5BoxView.changeInputAndBtnLay(true);
                dealStep5Left();
            }

            @Override
            public void rightClick() {
                UILog.wTag("Scene6Fragment","initBox5 rightClick");
                // Switches to the floor side and rebuilds the floor buttons; no value is read
                // until a floor is tapped.
                mStep5BoxView.changeLayer(false);
                mStep5BoxView.changeInputAndBtnLay(false);
                dealStep5Right();
            }
        });
        mStep5BoxView.setListener(new MyComfortBoxView5.TextListener() {
            @Override
            public void settingClick() {
                PatternParam patternParam;
                // The side is taken from the view's current layer, so the edited number goes to
                // F1-17 or to the selected floor's FE parameter.
                if(mStep5BoxView.isLeft()){
                    patternParam=paramMap.get(ParaCommand.ParamType.F1_17.getValue());
                    if(patternParam==null) return;
                    patternParam.setShowValue(String.valueOf(comfortParam2Left.get(0).getNumber()));
                }else{
                    String showFloor="";
                    // If several floors were checked the last one would win, but clickFloorBtn
                    // keeps at most one checked. With none checked, nothing is written.
                    for(int i=0;i<floorList.size();i++){
                        Floor floor=floorList.get(i);
                        if(floor.isChecked()){
                            showFloor=floor.getNumber();
                        }
                    }
                    if(!TextUtils.isEmpty(showFloor)){
                        // Keys use two-digit floors: floor 5 becomes "FE-05", while floor 12 stays
                        // "FE-12".
                        if(showFloor.length()==1) showFloor="0"+showFloor;
                        patternParam=paramMap.get("FE-"+showFloor);
                    }else{
                        return;
                    }
                    if(patternParam==null) return;
                    patternParam.setShowValue(String.valueOf(comfortParam2Right.get(0).getNumber()));
                }
                // Writes the PatternParam whose show value was just set and reports the result as
                // a toast.
                sendUtils.writeParaCommandToast(patternParam);
            }

            @Override
            public void resetClick() {
                if(mStep5BoxView.isLeft()){
                    // Reset restores the value captured at the last device read, which the read
                    // callbacks store as oldNumber.
                    comfortParam2Left.get(0).setNumber(comfortParam2Left.get(0).getOldNumber());
                    mStep5BoxView.recycleLeftRv();
                }else{
                    comfortParam2Right.get(0).setNumber(comfortParam2Right.get(0).getOldNumber());
                    mStep5BoxView.recycleRightRv();
                }
            }
        });
    }

    private void dealStep5Left(){
        UILog.wTag(TAG,"dealStep5Left");
        PatternParam patternParam=paramMap.get(ParaCommand.ParamType.F1_17.getValue());
        if(patternParam==null) return;
        // On reply, both the editable number and the reset value are taken from the parameter's
        // show value, so reset returns to what the device held.
        sendUtils.readParaCommand(patternParam,packet -> {
            comfortParam2Left.get(0).setNumber(Double.parseDouble(patternParam.getShowValue()));
            comfortParam2Left.get(0).setOldNumber(Double.parseDouble(patternParam.getShowValue()));
            mStep5BoxView.recycleLeftRv();
        });
    }

    private void dealStep5Right(){
        UILog.wTag(TAG,"dealStep5Right");
        int totalFloor = liftStatusNum.getTotalFloor();
        // The list is rebuilt rather than reused so that a change in total floors since the last
        // visit is picked up. Every button starts unchecked.
        if(floorList!=null) floorList.clear();
        else floorList=new ArrayList<>();
        for(int i=0;i<totalFloor;i++){
            // Floor labels are 1-based strings: totalFloor 3 gives "1", "2" and "3".
            floorList.add(new Floor(""+(i+1),false));
        }
        mStep5BoxView.initRightFloorRecycler(floorList,(o -> clickFloorBtn(o)));
    }

    private void clickFloorBtn(Object o){
        Floor clickFloor=(Floor)o;
        // Tapping the floor that is already selected does nothing, so no repeat read is sent.
        if(clickFloor.isChecked()) return;

        for(Floor floor:floorList){
            // Compares by reference, so exactly the tapped Floor ends up checked.
            floor.setChecked(floor==clickFloor);
        }
        mStep5BoxView.recycleFloorRv();
        String curFloor=clickFloor.getNumber();
        readStep5Paras(curFloor.length()==1?"0"+curFloor:curFloor);
    }

    private void readStep5Paras(String curFloor){
        UILog.wTag(TAG,"readStep5Paras");
        PatternParam patternParam=paramMap.get("FE-"+curFloor);
        // The reply data is decoded through the parameter's own getShowValue and parsed as a
        // double. The input area is enabled only once a value has arrived.
        sendUtils.readParaCommand(patternParam,packet -> {
            String showNumber=patternParam.getShowValue(packet.mData);
            comfortParam2Right.get(0).setNumber(Double.parseDouble(showNumber));
            comfortParam2Right.get(0).setOldNumber(Double.parseDouble(showNumber));
            mStep5BoxView.changeInputAndBtnLay(true);
            mStep5BoxView.recycleRightRv();
        });
    }

    private void dealStepStatus() {
        // Cancelling first means that leaving a step stops its polling. When the device is
        // disconnected it returns after the cancel, and the views keep their last content.
        cancelAllTimer();
        if (!DeviceServiceUtils.deviceConnect()) return;
        switch (layIndex) {
            case 0:
                dealStep1();
                break;
            case 1:
                dealStep2();
                break;
            case 2:
                dealStep3();
                break;
            case 3:
                dealStep4();
                break;
            case 4:
                // Step 5 always opens on the F1-17 side and reads it.
                dealStep5Left();
                break;
        }
    }

    private void dealStep1() {
        UILog.wTag(TAG, "dealStep1");
        // Every mark is cleared first, so at most one state is marked after this pass.
        for (SquareText squareText : step1List) {
            squareText.setChecked(false);
        }
        mStep1NextTv.setEnabled(false);
        String text = "";
        // Priority: a fault state wins over maintenance, and maintenance wins over the run mode.
        // The next button is enabled only for the AUTO run mode.
        if (LiftStatusNum.isFaultState()) {
            step1List.get(6).setChecked(true);
            text = TextUtils.isEmpty(text) ? getString(R.string.lift_state_fault) : " " + getString(R.string.lift_state_fault);
        } else if (LiftStatusNum.isMaintenanceRun()) {
            step1List.get(7).setChecked(true);
            text = TextUtils.isEmpty(text) ? getString(R.string.lift_state_maintain) : " " + getString(R.string.lift_state_maintain);
        } else {
            LiftStatusNum.LiftRunStatus runStatus = this.liftStatusNum.getRunStatus();
            // 只有自动运行时才允许进入下一步
            if (runStatus == LiftStatusNum.LiftRunStatus.AUTO) {
                mStep1NextTv.setEnabled(true);
                text = getString(R.string.lift_state_auto);
            } else {
                mStep1NextTv.setEnabled(false);
                // Each case marks the grid position listed in getStep1List and puts the matching
                // label in the status text.
                switch (runStatus) {
                    case DRIVER:
                        step1List.get(0).setChecked(true);
                        text = getString(R.string.lift_state_driver);
                        break;
                    case FIR_CONTROL:
                        step1List.get(1).setChecked(true);
                        text = getString(R.string.lift_state_fire_control);
                        break;
                    case LOCK_LIFT:
                        step1List.get(2).setChecked(true);
                        text = getString(R.string.lift_state_lock);
                        break;
                    case SPECIAL_USE:
                        step1List.get(3).setChecked(true);
                        text = getString(R.string.lift_state_special);
                        break;
                    case ARD:
                        step1List.get(4).setChecked(true);
                        text = getString(R.string.lift_state_ard);
                        break;
                    case REPAIR:
                        step1List.get(5).setChecked(true);
                        text = getString(R.string.lift_state_repair);
                        break;
                    case SAVE_ONESELF:
                        step1List.get(8).setChecked(true);
                        text = getString(R.string.lift_state_save_oneself);
                        break;
                    // Any other run mode leaves the grid unmarked and only "lift state" on the
                    // text, and the next button stays disabled.
                    default:
                        break;
                }
            }
        }
        // The listener for run status changes calls this method again while step 1 is showing, so
        // the status text and marks follow the lift live.
        mStep1LiftStatusTv.setText(new StringBuilder(getString(R.string.lift_state) + " " + text));
        squareTextAdapter.notifyDataSetChanged();
    }

    private MyBoxView2 mStep2BoxView;
    private MyBoxView mStep3BoxView;
    private MyBoxView mStep4BoxView;
    private MyComfortBoxView5 mStep5BoxView;

    private void dealStep2() {
        UILog.wTag(TAG, "dealStep2");
        //一门就隐藏
        mBackDoorLay.setVisibility(isOneDoor ? View.GONE : View.VISIBLE);
        // The result panes stay hidden until a door button starts a test.
        mStep2BoxView.setVisibility(View.GONE);
        mStep2BoxViewTip.setVisibility(View.GONE);
        // The reads below fill the cached F3-01 and F4-xx values that the test consults when it
        // starts, so a test begun before their replies arrive sees zeros.
        readX30ChangeBtnState();
        readDoorRunTime();
        readDoorLimitType();
        readSafeShow();
        readNoStop();
    }

    private Timer step2X30Timer;

    private void readX30ChangeBtnState() {
        UILog.iTag(TAG, "readX30ChangeBtnState");
        // A new Timer each time: dealStepStatus and finishStep2 cancel the previous one through
        // cancelAllTimer before this runs again.
        step2X30Timer = new Timer();
        PatternParam pattern = paramMap.get(ParaCommand.ParamType.U1_00.getValue());
        step2X30Timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs immediately and then every 2000 ms, reading U1-00 and passing bit 30 on to
                // the button state.
                sendUtils.readParaCommand(pattern, p -> {
                    boolean x30 = Packet.getBooleanFromBytes(p.mData, 30);
                    updateDoorBtnState(x30);
                });
            }
        }, 0, 2000);
    }

    private void updateDoorBtnState(boolean x30) {
        UILog.iTag(TAG, "updateDoorBtnState: x30--" + x30);
        // With bit 30 true, only the open buttons are enabled; with it false, only the close
        // buttons are enabled.
        mOpenFrontDoorBtn.setEnabled(x30);
        mOpenBackDoorBtn.setEnabled(x30);
        mCloseFrontDoorBtn.setEnabled(!x30);
        mCloseBackDoorBtn.setEnabled(!x30);
    }

    private void readDoorRunTime() {
        UILog.wTag(TAG, "readDoorRunTime");
        PatternParam pattern = paramMap.get(ParaCommand.ParamType.F2_08.getValue());
        sendUtils.readParaCommand(pattern, p -> {
            // Shows F2-08 with its unit. showInputDialog later strips that unit to recover the
            // number to edit.
            mDoorRunTimeSetTv.setText(pattern.getShowValueWithUnit());
        });
    }

    // 读取开关门测试前的门限信号类型
    private long step2ParaF3_01;
    /**
     * Cached F4 bitmasks tested with the current floor number by queryFloorDoorAction; F4-06 bit
     * 28 decides whether the safety-board rows are shown.
     */
    private long step2ParaF4_00, step2ParaF4_01, step2ParaF4_02, step2ParaF4_03;
    private long step2ParaF4_04, step2ParaF4_05, step2ParaF4_06;

    private void readDoorLimitType() {
        UILog.wTag(TAG, "readDoorLimitType");
        PatternParam pattern = paramMap.get(ParaCommand.ParamType.F3_01.getValue());
        sendUtils.readParaCommand(pattern, p -> {
            // The show value is parsed as a long, so a non-numeric value from the parameter makes
            // Long.parseLong throw.
            step2ParaF3_01 = Long.parseLong(pattern.getShowValue());
        });
    }

    private void readSafeShow() {
        UILog.wTag(TAG, "readSafeShow");
        PatternParam pattern = paramMap.get(ParaCommand.ParamType.F4_06.getValue());
        sendUtils.readParaCommand(pattern, p -> {
            step2ParaF4_06 = Long.parseLong(pattern.getShowValue());
        });
    }

    private void readNoStop() {
        // Floors below 32 read F4-00, F4-02, F4-04 and F4-05; higher floors read F4-01, F4-03 and
        // F4-05. The current floor must be numeric or parseInt throws.
        if (Integer.parseInt(liftStatusNum.getCurrentFloor()) < 32) {
            PatternParam pattern0 = paramMap.get(ParaCommand.ParamType.F4_00.getValue());
            PatternParam pattern02 = paramMap.get(ParaCommand.ParamType.F4_02.getValue());
            PatternParam pattern04 = paramMap.get(ParaCommand.ParamType.F4_04.getValue());
            PatternParam pattern05 = paramMap.get(ParaCommand.ParamType.F4_05.getValue());
            sendUtils.readParaCommand(pattern0, p -> {
                step2ParaF4_00 = Long.parseLong(pattern0.getShowValue());
            });
            sendUtils.readParaCommand(pattern02, p -> {
                step2ParaF4_02 = Long.parseLong(pattern02.getShowValue());
            });
            sendUtils.readParaCommand(pattern04, p -> {
                step2ParaF4_04 = Long.parseLong(pattern04.getShowValue());
            });
            sendUtils.readParaCommand(pattern05, p -> {
                step2ParaF4_05 = Long.parseLong(pattern05.getShowValue());
            });
        } else {
            PatternParam pattern1 = paramMap.get(ParaCommand.ParamType.F4_01.getValue());
            PatternParam pattern03 = paramMap.get(ParaCommand.ParamType.F4_03.getValue());
            PatternParam pattern05 = paramMap.get(ParaCommand.ParamType.F4_05.getValue());
            sendUtils.readParaCommand(pattern1, p -> {
                step2ParaF4_01 = Long.parseLong(pattern1.getShowValue());
            });
            sendUtils.readParaCommand(pattern03, p -> {
                step2ParaF4_03 = Long.parseLong(pattern03.getShowValue());
            });
            sendUtils.readParaCommand(pattern05, p -> {
                step2ParaF4_05 = Long.parseLong(pattern05.getShowValue());
            });
        }
    }

    private void dealStep3() {
        UILog.wTag(TAG, "dealStep3");
        // The run-test log starts empty and hidden; it appears only when a WRITE_INNER_INPUT event
        // starts the step-3 timer.
        step3List.clear();
        mStep3BoxView.recycleList();
        mStep3BoxView.setVisibility(View.GONE);
    }

    private void dealStep4() {
        UILog.wTag(TAG, "dealStep4");
        // Clears the log of a previous run; the list fills again only after the start button is
        // pressed.
        step4List.clear();
        mStep4BoxView.recycleList();
    }

    @Override
    protected void refresh(View rootView) {
        // A running door test is not reset by a refresh. In that case isTesting also shows the
        // stop tip.
        super.refresh(rootView);
        if (!isTesting()) {
            dealStepStatus();
        }
    }

    private void showInputDialog(TextView v) {
        UILog.wTag(TAG, "showInputDialog");
        PatternParam pattern = paramMap.get(ParaCommand.ParamType.F2_08.getValue());
        // The dialog starts from the text with its unit removed; for example, "5s" with unit "s"
        // gives "5".
        String contentOld = v.getText().toString().replace(pattern.getUnit(), "");
        MyDialogInput dialog = new DialogUtils().getShowParamInputDialog(getContext(), pattern, contentOld);
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String input) {
                // The shared parameter's show value changes before the write; the label is updated
                // only in the success callback.
                pattern.setShowValue(input);
                sendUtils.writeParaCommandToast(pattern, p -> {
                    v.setText(pattern.getShowValueWithUnit());
                });
            }

            @Override
            public void onNegativeClick() {
                // Cancel puts the dialog input back to the value shown when it opened.
                dialog.setInput(contentOld).refreshView();
            }
        }).show();
    }

    private boolean isTesting() {
        // A door test counts as running while step2QueryStateTimer exists.
        // startQueryStep2ListState sets it and cancelStep2Timer clears it, so only step 2 blocks
        // here.
        if (this.step2QueryStateTimer != null) {
            ToastUtils.show(R.string.quick_run_stop_tip);
            return true;
        }
        return false;
    }

    public void openFrontDoor(View view) {
        if (isTesting()) return;
        // The button type must be set before initDoorOperate, because the row builders and index
        // getters switch on it and a null enum in a switch throws.
        clickDoorBtnType = ButtonType.OPEN_FRONT;
        initDoorOperate();
        byte[] sendData = OperateCommand.OPEN_FRONT_DOOR;
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE,
                sendData, null);
        // The command is queued, and polling starts at once without waiting for any reply.
        DeviceService.getInstance().sendQueueCommand(packet);
        UILog.wTag(TAG, "开前门发送--" + packet.getAllDataStr());
        // From here isTesting returns true, so the other door buttons are refused until the test
        // finishes or fails.
        startQueryStep2ListState();
    }

    public void closeFrontDoor(View view) {
        if (isTesting()) return;
        clickDoorBtnType = ButtonType.CLOSE_FRONT;
        initDoorOperate();
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE,
                OperateCommand.CLOSE_FRONT_DOOR, null);
        DeviceService.getInstance().sendQueueCommand(packet);
        UILog.wTag(TAG, "关前门发送--" + packet.getAllDataStr());
        startQueryStep2ListState();
    }

    public void openBackDoor(View view) {
        if (isTesting()) return;
        clickDoorBtnType = ButtonType.OPEN_BACK;
        initDoorOperate();
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE,
                OperateCommand.OPEN_BACK_DOOR, null);
        // The back-door handlers log before sending, the front-door handlers after. The order has
        // no effect on the packet.
        UILog.wTag(TAG, "开后门发送--" + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
        startQueryStep2ListState();
    }

    public void closeBackDoor(View view) {
        if (isTesting()) return;
        clickDoorBtnType = ButtonType.CLOSE_BACK;
        initDoorOperate();
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE,
                OperateCommand.CLOSE_BACK_DOOR, null);
        UILog.wTag(TAG, "关后门发送--" + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
        startQueryStep2ListState();
    }

    private void initDoorOperate() {
        // Rebuilds the rows for the new test and empties the log, then adds the command row so
        // that it becomes log entry 0.
        initStep2List1();
        initStep2List2();
        step2RightLogList.add(new BoxItem(getString(clickOpenDoorBtn() ? R.string.quick_run_open_command_input
                : R.string.quick_run_close_command_input), true,
                TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
        // The title shows whether this is an open or a close test; the whole pane is shown only
        // now, once it has content.
        mStep2BoxView.setTitle(getString(clickOpenDoorBtn() ? R.string.shared_open_door : R.string.shared_close_door));
        mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values()));
        mStep2BoxView.recycleRightList(step2RightLogList);
        mStep2BoxView.setVisibility(View.VISIBLE);
        mStep2BoxViewTip.setVisibility(View.VISIBLE);
    }


    /**
     * Keys of step2LeftMap. Being a LinkedHashMap, it shows rows in insertion order, so the put
     * order below is the display order.
     */
    private enum LeftItemType {
        OPEN_DOOR_OUT, DOOR_LOCK_LOOP, OPEN_DOOR_LIMIT_SIGNAL, OPEN_DOOR_LIMIT_TYPE, OPEN_DOOR_LIMIT,
        STOP_FLOOR_DOOR_ACTION, COMM_STATUS, CLOSE_DOOR_OUT, OPEN_DOOR_INPUT,
        CLOSE_DOOR_LIMIT_SIGNAL, CLOSE_DOOR_LIMIT_TYPE, CLOSE_DOOR_LIMIT,
        OVER_LOAD_SIGNAL, OVER_LOAD_TYPE, OVER_LOAD, LIGHT_CURTAIN_SIGNAL, LIGHT_CURTAIN_TYPE,
        LIGHT_CURTAIN, SAFE_SIGNAL, SAFE_TYPE, SAFE
    }

    private void initStep2List1() {
        // The open test builds 7 rows and the close test 16. Handlers read keys of the other test
        // only in branches guarded by clickOpenDoorBtn, because get on an absent key returns null.
        if (step2LeftMap.size() > 0) step2LeftMap.clear();
        if (clickOpenDoorBtn()) {
            // The index passed to BoxItem is the bit the handlers test in the device reply; here
            // it is the U2-00 output bit from getDoorOutIndexFromU2.
            step2LeftMap.put(LeftItemType.OPEN_DOOR_OUT, new BoxItem(getString(R.string.quick_run_open_output), getDoorOutIndexFromU2()));
            step2LeftMap.put(LeftItemType.DOOR_LOCK_LOOP, new BoxItem(getString(R.string.open_close_door_state_loop)));
            step2LeftMap.put(LeftItemType.OPEN_DOOR_LIMIT_SIGNAL, new BoxItem(getString(R.string.quick_run_open_limit_signal)));
            // Editable rows hold the F3-01 bit that clickStep2LeftItem flips. Their check marks
            // come from the cached F3-01 in queryDoorLimitType.
            step2LeftMap.put(LeftItemType.OPEN_DOOR_LIMIT_TYPE, new BoxItem(getString(R.string.quick_run_open_limit_input_type), getDoorInputTypeIndexFromF3()).setEdit(true));
            step2LeftMap.put(LeftItemType.OPEN_DOOR_LIMIT, new BoxItem(getString(R.string.quick_run_open_limit_effective), getDoorLimitIndexFromU3()));
            step2LeftMap.put(LeftItemType.STOP_FLOOR_DOOR_ACTION, new BoxItem(getString(R.string.quick_run_door_action)));
            step2LeftMap.put(LeftItemType.COMM_STATUS, new BoxItem(getString(R.string.quick_run_car_comm_state)));
        } else {
            step2LeftMap.put(LeftItemType.CLOSE_DOOR_OUT, new BoxItem(getString(R.string.quick_run_close_output), getDoorOutIndexFromU2()));
            step2LeftMap.put(LeftItemType.DOOR_LOCK_LOOP, new BoxItem(getString(R.string.open_close_door_state_loop)));
            step2LeftMap.put(LeftItemType.OPEN_DOOR_INPUT, new BoxItem(getString(R.string.quick_run_open_input), clickFrontDoorBtn() ? 1 : 3));
            step2LeftMap.put(LeftItemType.COMM_STATUS, new BoxItem(getString(R.string.quick_run_car_comm_state)));
            step2LeftMap.put(LeftItemType.CLOSE_DOOR_LIMIT_SIGNAL, new BoxItem(getString(R.string.quick_run_close_limit_signal)));
            step2LeftMap.put(LeftItemType.CLOSE_DOOR_LIMIT_TYPE, new BoxItem(getString(R.string.quick_run_close_limit_input_type), getDoorInputTypeIndexFromF3()).setEdit(true));
            step2LeftMap.put(LeftItemType.CLOSE_DOOR_LIMIT, new BoxItem(getString(R.string.quick_run_close_limit_effective), getDoorLimitIndexFromU3()));
            step2LeftMap.put(LeftItemType.OVER_LOAD_SIGNAL, new BoxItem(getString(R.string.quick_run_overload_signal)));
            // This row has no index argument, so queryDoorLimitType reads F3-01 bit 15 for it
            // directly.
            step2LeftMap.put(LeftItemType.OVER_LOAD_TYPE, new BoxItem(getString(R.string.quick_run_overload_input_type)).setEdit(true));
            step2LeftMap.put(LeftItemType.OVER_LOAD, new BoxItem(getString(R.string.quick_run_overload_effective)));
            step2LeftMap.put(LeftItemType.LIGHT_CURTAIN_SIGNAL, new BoxItem(getString(R.string.quick_run_light_signal)));
            // Light-curtain type and live state use the same bit number in F3-01 and U3-00: 18 for
            // the front door and 17 for the back.
            step2LeftMap.put(LeftItemType.LIGHT_CURTAIN_TYPE, new BoxItem(getString(R.string.quick_run_light_input_type), getLightInputTypeIndexFromF3()).setEdit(true));
            step2LeftMap.put(LeftItemType.LIGHT_CURTAIN, new BoxItem(getString(R.string.quick_run_light_effective), getLightIndexFromU3()));
            step2LeftMap.put(LeftItemType.SAFE_SIGNAL, new BoxItem(getString(R.string.quick_run_safe)));
            // Safety-board type and live state use bit 21 for the front door and 22 for the back,
            // in both F3-01 and U3-00.
            step2LeftMap.put(LeftItemType.SAFE_TYPE, new BoxItem(getString(R.string.quick_run_safe_input_type), getSafeBoardTypeFromF3()).setEdit(true));
            step2LeftMap.put(LeftItemType.SAFE, new BoxItem(getString(R.string.quick_run_safe_effective), getSafeBoardFromU3()));
        }
        UILog.wTag(TAG, "initStep2List1: " + step2LeftMap.toString());
    }

    private void initStep2List2() {
        if (step2RightLogList.size() > 0) step2RightLogList.clear();
    }

    private void startQueryStep2ListState() {
        UILog.wTag(TAG, "startQueryStep2ListState");
        // Resets the stage to 1, outTime2 to 15 and doorLimitCount to 3. It also stops the X30
        // button polling, which finishStep2 restarts.
        cancelAllTimer();
        // The install-type marks and the floor door action are computed once per test, from the
        // values cached when step 2 was entered.
        queryDoorLimitType();
        queryFloorDoorAction();
        // Stage 1 is the command row already in the log, so polling begins at stage 2.
        timerStep2Index++;
        step2QueryStateTimer = new Timer();
        step2QueryStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                UILog.iTag(TAG, "循环查询--timerStep2Index " + timerStep2Index + " outTime2--" + outTime2);

                // Each stage gets 15 one-second ticks. startStep2NextQuery restores the 15 on
                // every advance, and at zero errStep2 logs the timeout and ends the test.
                if (outTime2 > 0) {
                    outTime2--;
                    // All queries go out on every tick without waiting for earlier replies. Each
                    // reply handler checks timerStep2Index, so only the handler for the current
                    // stage logs and advances.
                    queryDoorOut();
                    queryDoorLockLoop();
                    queryDoorLimit();
                    queryDoorLimitSignal();
                    queryCommStatus();
                } else {
                    errStep2(getString(R.string.shared_over_time));
                }
            }
        }, 0, 1000);
    }

    private void startStep2NextQuery() {
        // Advancing gives the next stage a full 15 ticks. Handlers that fire later for the old
        // stage find a different index and do nothing.
        outTime2 = 15;
        timerStep2Index++;
        UILog.wTag(TAG, "startStep2NextQuery: 最新timerStep2Index--" + timerStep2Index);
    }

    private Timer step2QueryStateTimer;
    /**
     * Stage counter for the door test; cancelStep2Timer puts it back to 1 and each
     * startStep2NextQuery call adds 1.
     */
    private int timerStep2Index = 1;
    private int outTime2 = 15;

    private void queryDoorLimitType() {
        UILog.wTag(TAG, "queryDoorLimitType");
        // 获取是否有门限信号以及门限有效与否状态
        if (clickOpenDoorBtn()) {
            BoxItem isInstallItem = step2LeftMap.get(LeftItemType.OPEN_DOOR_LIMIT_TYPE);
            // A row is checked when the cached F3-01 bit at its index is 1.
            isInstallItem.setCheck(DataUtil.getIntFromNum(step2ParaF3_01, isInstallItem.getIndex()) == 1);
        } else {
            BoxItem isInstallItem = step2LeftMap.get(LeftItemType.CLOSE_DOOR_LIMIT_TYPE);
            isInstallItem.setCheck(DataUtil.getIntFromNum(step2ParaF3_01, isInstallItem.getIndex()) == 1);
            isInstallItem = step2LeftMap.get(LeftItemType.OVER_LOAD_TYPE);
            isInstallItem.setCheck(DataUtil.getIntFromNum(step2ParaF3_01, 15) == 1);
            isInstallItem = step2LeftMap.get(LeftItemType.LIGHT_CURTAIN_TYPE);
            isInstallItem.setCheck(DataUtil.getIntFromNum(step2ParaF3_01, isInstallItem.getIndex()) == 1);
            isInstallItem = step2LeftMap.get(LeftItemType.SAFE_TYPE);
            isInstallItem.setCheck(DataUtil.getIntFromNum(step2ParaF3_01, isInstallItem.getIndex()) == 1);
            // F4-06 bit 28 shows or hides all three safety-board rows. dealSafe and
            // queryDoorLimitSignal read that show flag back.
            boolean isShow = DataUtil.getIntFromNum(step2ParaF4_06, 28) == 1;
            step2LeftMap.get(LeftItemType.SAFE_SIGNAL).setShow(isShow);
            step2LeftMap.get(LeftItemType.SAFE_TYPE).setShow(isShow);
            step2LeftMap.get(LeftItemType.SAFE).setShow(isShow);
        }
        // Redraws from a fresh copy of the values, so the view never holds the map's live
        // collection.
        mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values()));
    }

    private void queryDoorOut() {
        UILog.wTag(TAG, "queryDoorOut");
        PatternParam paraU2 = paramMap.get(ParaCommand.ParamType.U2_00.getValue());
        sendUtils.readParaCommand(paraU2, p -> {
            if (clickOpenDoorBtn()) {
                dealOpenDoorOut(p);
            } else {
                dealCloseDoorOut(p);
                // The close test also watches the open output, so an open command during closing
                // ends the test.
                checkOpenDoorOut(p);
            }
        });
    }

    private void dealOpenDoorOut(Packet p) {
        BoxItem item = step2LeftMap.get(LeftItemType.OPEN_DOOR_OUT);
        boolean isCheck = DataUtil.getBooleanFrom(p.mData, item.getIndex());
        item.setCheck(isCheck);
        UILog.wTag(TAG, "dealOpenDoorOut y0" + item.getIndex() + " " + isCheck);
        requireActivity().runOnUiThread(() -> mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values())));

        // timerStep2Index=3  打开输出，timerStep2Index=4  结束输出。
        // isCheck判断状态的正负（打开输入or打开完成）根据当前的timerStep2Index值来定。
        if (timerStep2Index == 3) {
            // The same log row is rewritten on each tick of stage 3 until the output reads on,
            // then stage 4 waits for it to go off.
            updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_opening_input), isCheck,
                    TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
            if (isCheck) startStep2NextQuery();

        } else if (timerStep2Index == 4) {
            updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_open_finish), !isCheck,
                    TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
            if (!isCheck) startStep2NextQuery();
        }
    }

    private ButtonType clickDoorBtnType;

    /**
     * Front and back doors use different U2-00 output bits. A null button type makes the switch
     * throw, so this runs only after a door button is pressed.
     */
    private int getDoorOutIndexFromU2() {
        int index = 0;
        switch (clickDoorBtnType) {
            case OPEN_FRONT:
                index = 4;
                break;
            case CLOSE_FRONT:
                index = 5;
                break;
            case OPEN_BACK:
                index = 2;
                break;
            case CLOSE_BACK:
                index = 3;
                break;
        }
        return index;
    }

    private void dealCloseDoorOut(Packet p) {
        UILog.wTag(TAG, "dealCloseDoorOut");
        BoxItem item = step2LeftMap.get(LeftItemType.CLOSE_DOOR_OUT);
        boolean isCheck = DataUtil.getBooleanFrom(p.mData, item.getIndex());
        item.setCheck(isCheck);
        requireActivity().runOnUiThread(() -> mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values())));
        // Stages 7 and 8 of the close test come after the six input checks. They wait for the
        // close output to turn on, then off.
        if (timerStep2Index == 7) {
            updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_closing_input), isCheck,
                    TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
            if (isCheck) startStep2NextQuery();
        } else if (timerStep2Index == 8) {
            updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_close_finish), !isCheck,
                    TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
            if (!isCheck) startStep2NextQuery();
        }
    }

    private void checkOpenDoorOut(Packet p) {
        // Only up to stage 8; afterwards the open output is no longer checked. errStep2 logs the
        // fault text only once.
        if (timerStep2Index >= 8) return;
        UILog.wTag(TAG, "checkOpenDoorOut");
        // Bits 4 and 2 are the front and back open-output bits used by getDoorOutIndexFromU2.
        boolean isErr = Packet.getBooleanFromBytes(p.mData, clickFrontDoorBtn() ? 4 : 2);
        if (isErr) {
            // 关门过程中开门输出不能为ON
            errStep2(getString(R.string.quick_run_err_state_tip));
        }
    }

    private void queryDoorLockLoop() {
        UILog.wTag(TAG, "queryDoorLockLoop");
        PatternParam paraU1 = paramMap.get(ParaCommand.ParamType.U1_00.getValue());
        sendUtils.readParaCommand(paraU1, p -> {
            // 锁回路状态：U1-00 的 x30
            boolean isClose = Packet.getBooleanFromBytes(p.mData, 30);
            // The lock-loop mark set here is what stage 9 of the close test reads through the
            // DOOR_LOCK_LOOP row.
            step2LeftMap.get(LeftItemType.DOOR_LOCK_LOOP).setCheck(isClose);
            mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values()));
            if (clickOpenDoorBtn()) {
                // 开门第六步判断锁回路是否已断开，然后结束测试
                if (timerStep2Index == 6) {
                    // Stage 6 ends the open test whether or not the loop opened; only the logged
                    // mark differs.
                    updateStep2RightLogList(isClose ?
                            new BoxItem(getString(R.string.quick_run_lock_no_disconnected), false
                                    , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)) :
                            new BoxItem(getString(R.string.quick_run_lock_is_disconnected), true
                                    , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
                    finishStep2();
                }
            }
        });
    }

    /**
     * Counts down the three confirmation reads of the limit. Only cancelStep2Timer resets it to 3.
     */
    private int doorLimitCount = 3;

    private void queryDoorLimit() {
        UILog.wTag(TAG, "queryDoorLimit");
        PatternParam paraU3 = paramMap.get(ParaCommand.ParamType.U3_00.getValue());
        sendUtils.readParaCommand(paraU3, p -> {
            if (clickOpenDoorBtn()) {
                // The open test checks only its limit here; the close test routes the same U3-00
                // reply to five handlers.
                dealOpenDoorLimit(p);
            } else {
                dealCloseDoorLimit(p);
                dealOverLoad(p);
                dealLight(p);
                dealDoorInput(p);
                dealSafe(p);
            }
        });
    }


    private void dealOpenDoorLimit(Packet p) {
        UILog.iTag(TAG, "dealOpenDoorLimit");
        // 循环判断门限是否生效
        // 前门 u3-07,   后门 u3-05
        BoxItem item = step2LeftMap.get(LeftItemType.OPEN_DOOR_LIMIT);
        boolean isCheck = DataUtil.getBooleanFrom(p.mData, item.getIndex());
        item.setCheck(isCheck);
        mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values()));

        // Stage 2 requires the open limit to read inactive before the door has moved.
        if (timerStep2Index == 2) {
            updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_open_limit_meet_require),
                    !isCheck, TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
            if (!isCheck) startStep2NextQuery();
        } else if (timerStep2Index == 5) {
            UILog.iTag(TAG, "dealOpenDoorLimit: 进行ABC情况判断");
            // At stage 5 there are three outcomes. With the limit inactive, the handler waits
            // until the open output is off and then logs B and moves on; with it active, three
            // more reads decide between A and C.
            if (!isCheck) {
                // B情况：开门输出已关闭而门限仍无效
                UILog.iTag(TAG, "dealOpenDoorLimit: B情况");
                if (!step2LeftMap.get(LeftItemType.OPEN_DOOR_OUT).isCheck()) {
                    updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_open_limit_invalid_tip), false
                            , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
                    startStep2NextQuery();
                }
            } else {
                // 连续读取3次门限，区分A、C情况
                for (int i = 0; i < 3; i++) {
                    // Each reply decrements doorLimitCount. The first false reply ends the test as
                    // C; if all three are true, the third brings the count from 3 to 0 and logs A.
                    // After finishStep2 the timer is null, so later replies change no log rows.
                    PatternParam paraU32 = paramMap.get(ParaCommand.ParamType.U3_00.getValue());
                    sendUtils.readParaCommand(paraU32, packet -> {
                        doorLimitCount--;
                        UILog.iTag(TAG, "dealOpenDoorLimit: 3次查询回复--" + packet.getDataStr() + " " + packet.getDataLong());
                        boolean isTrue = DataUtil.getBooleanFrom(packet.mData, item.getIndex());
                        if (!isTrue) {
                            UILog.iTag(TAG, "dealOpenDoorLimit: C情况");
                            updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_open_limit_err_tip), false
                                    , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
                            finishStep2();
                        } else {
                            if (doorLimitCount == 0) {
                                UILog.iTag(TAG, "dealOpenDoorLimit: A情况");
                                // 连读3次都满足，则门限信号生效，更新提示
                                updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_open_limit_is_effective), true
                                        , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
                                startStep2NextQuery();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Open-limit bits are 7 for the front door and 5 for the back; close-limit bits are 6 and 4.
     * F3-01 install-type bits use the same numbers.
     */
    private int getDoorLimitIndexFromU3() {
        int index = 0;
        switch (clickDoorBtnType) {
            case OPEN_FRONT:
                index = 7;
                break;
            case CLOSE_FRONT:
                index = 6;
                break;
            case OPEN_BACK:
                index = 5;
                break;
            case CLOSE_BACK:
                index = 4;
                break;
        }
        return index;
    }

    private int getLightInputTypeIndexFromF3() {
        return clickFrontDoorBtn() ? 18 : 17;
    }

    private int getLightIndexFromU3() {
        return clickFrontDoorBtn() ? 18 : 17;
    }


    private int getSafeBoardFromU3() {
        return clickFrontDoorBtn() ? 21 : 22;
    }

    private int getSafeBoardTypeFromF3() {
        return clickFrontDoorBtn() ? 21 : 22;
    }

    private int getDoorInputTypeIndexFromF3() {
        int index = 0;
        switch (clickDoorBtnType) {
            case OPEN_FRONT:
                index = 7;
                break;
            case CLOSE_FRONT:
                index = 6;
                break;
            case OPEN_BACK:
                index = 5;
                break;
            case CLOSE_BACK:
                index = 4;
                break;
        }
        return index;
    }

    private void dealCloseDoorLimit(Packet p) {
        // 循环判断门限是否生效
        // 前门 u3-06,   后门 u3-04
        BoxItem item = step2LeftMap.get(LeftItemType.CLOSE_DOOR_LIMIT);
        // Reads the close-limit bit stored on the row (6 front, 4 back) from the U3-00 reply.
        boolean isCheck = DataUtil.getBooleanFrom(p.mData, item.getIndex());
        UILog.wTag(TAG, "dealCloseDoorLimit c0" + item.getIndex() + " " + isCheck);

        item.setCheck(isCheck);
        mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values()));

        // Stage 2 needs the close limit inactive while the door is still open, the same rule the
        // open test applies.
        if (timerStep2Index == 2) {
            updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_close_limit_meet_require), !isCheck
                    , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
            if (!isCheck) {
                startStep2NextQuery();
            }
        } else if (timerStep2Index == 9) {
            // 关门输出仍为ON时不做判断
            if (step2LeftMap.get(LeftItemType.CLOSE_DOOR_OUT).isCheck()) return;

            UILog.iTag(TAG, "dealCloseDoorLimit: 进行ABCDE情况判断");
            // The lock-loop mark comes from queryDoorLockLoop on an earlier tick, not from this
            // reply.
            boolean isLockLoop = step2LeftMap.get(LeftItemType.DOOR_LOCK_LOOP).isCheck();
            // Outcomes: limit off with the loop closed gives B, limit off with the loop open gives
            // D, and limit on with the loop open gives C. Limit on with the loop closed needs
            // three confirming reads: A if all are true, E on the first false.
            if (!isCheck) {
                // 关门门限信号无效
                int strId = isLockLoop ? R.string.quick_run_close_limit_invalid_tip
                        : R.string.quick_run_close_limit_err_finish_tip;
                UILog.iTag(TAG, "dealCloseDoorLimit: " + (isLockLoop ? "B情况" : "D情况"));
                updateStep2RightLogList(new BoxItem(getString(strId), false,
                        TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
                finishStep2();
            } else {
                if (!isLockLoop) {
                    UILog.iTag(TAG, "dealCloseDoorLimit: C情况");
                    updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_close_limit_err), false,
                            TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
                    finishStep2();
                    return;
                }
                // Same three-read confirmation as the open test, sharing doorLimitCount.
                for (int i = 0; i < 3; i++) {
                    PatternParam pattern = paramMap.get(ParaCommand.ParamType.U3_00.getValue());
                    sendUtils.readParaCommand(pattern, packet -> {
                        doorLimitCount--;
                        UILog.iTag(TAG, "queryDoorLimit 3次查询回复--" + packet.getDataStr() + " " + packet.getDataLong());
                        boolean isTrue = DataUtil.getBooleanFrom(packet.mData, item.getIndex());
                        if (isTrue) {
                            if (doorLimitCount == 0) {
                                UILog.iTag(TAG, "dealCloseDoorLimit: A情况");
                                updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_close_limit_is_effective), true,
                                        TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
                                finishStep2();
                            }
                        } else {
                            UILog.iTag(TAG, "dealCloseDoorLimit: E情况");
                            updateStep2RightLogList(new BoxItem(getString(R.string.quick_run_close_limit_err_tip), false,
                                    TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
                            finishStep2();
                        }
                    });
                }
            }

        }
    }

    private void dealLight(Packet p) {
        // 循环判断光电是否触发   触发置正常 判定成功。
        // 前门 c18,   后门 c17
        UILog.wTag(TAG, "dealLight");
        BoxItem item = step2LeftMap.get(LeftItemType.LIGHT_CURTAIN);
        boolean isCheck = DataUtil.getBooleanFrom(p.mData, item.getIndex());
        item.setCheck(isCheck);
        requireActivity().runOnUiThread(() -> mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values())));
        // Stage 3 passes once the light curtain reads not triggered; until then the row is
        // rewritten with the failing text.
        if (timerStep2Index == 3) {
            updateStep2RightLogList(new BoxItem(getString(isCheck ? R.string.quick_run_light_no_meet_require
                    : R.string.quick_run_light_meet_require), !isCheck
                    , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
            if (!isCheck) startStep2NextQuery();
        }
    }

    private void dealOverLoad(Packet p) {
        // 循环判断超载是否触发    触发置正常 判定成功。
        // c15
        UILog.wTag(TAG, "dealOverLoad");
        // Overload is U3-00 bit 15 for both doors, the same bit queryDoorLimitType reads from
        // F3-01.
        boolean isCheck = Packet.getBooleanFromBytes(p.mData, 15);
        UILog.iTag(TAG, "dealOverLoad: c15--" + isCheck);
        step2LeftMap.get(LeftItemType.OVER_LOAD).setCheck(isCheck);
        requireActivity().runOnUiThread(() -> mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values())));

        // Stage 4 passes once the overload input reads off.
        if (timerStep2Index == 4) {
            updateStep2RightLogList(new BoxItem(getString(isCheck ? R.string.quick_run_overload_no_meet_require
                    : R.string.quick_run_overload_meet_require), !isCheck
                    , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
            if (!isCheck) startStep2NextQuery();
        }
    }

    private void dealDoorInput(Packet p) {
        // 循环判断开门输入是否触发   触发置正常 判定成功。
        // c01 / c03
        UILog.wTag(TAG, "dealDoorInput");
        // Uses the index stored on the row when it was built, 1 for the front door and 3 for the
        // back.
        boolean isCheck = Packet.getBooleanFromBytes(p.mData, step2LeftMap.get(LeftItemType.OPEN_DOOR_INPUT).getIndex());
        UILog.wTag(TAG, "dealDoorInput: c01--" + isCheck);
        step2LeftMap.get(LeftItemType.OPEN_DOOR_INPUT).setCheck(isCheck);
        requireActivity().runOnUiThread(() -> mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values())));
        // Stage 5 of the close test passes while the door's open input (U3-00 bit 1 front, 3 back) is off.
        if (timerStep2Index == 5) {
            updateStep2RightLogList(new BoxItem(getString(isCheck ? R.string.quick_run_open_input_no_meet_require
                    : R.string.quick_run_open_input_meet_require), !isCheck
                    , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
            if (!isCheck) startStep2NextQuery();
        }
    }

    private void dealSafe(Packet p) {
        // 循环判断安全触板是否触发  触发置正常 判定成功。
        // 安全板：c21 / c22
        boolean isShow = step2LeftMap.get(LeftItemType.SAFE).isShow();
        boolean isCheck = Packet.getBooleanFromBytes(p.mData, getSafeBoardFromU3());
        UILog.wTag(TAG, "dealSafe: isShow--" + isShow + " c21--" + isCheck);
        step2LeftMap.get(LeftItemType.SAFE).setCheck(isCheck);
        step2LeftMap.get(LeftItemType.SAFE).setShow(isShow);
        requireActivity().runOnUiThread(() -> mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values())));
        // When the board is hidden, stage 6 passes on the first reply whatever the bit says. The
        // log row carries the show flag too.
        if (timerStep2Index == 6) {
            updateStep2RightLogList(new BoxItem(getString(isCheck ? R.string.quick_run_safe_no_meet_require
                    : R.string.quick_run_safe_meet_require), !isCheck
                    , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2), isShow));
            if (isShow) {
                if (!isCheck) startStep2NextQuery();
            } else {
                // 不显示安全触板时直接进行下一步
                startStep2NextQuery();
            }
        }
    }

    private void queryDoorLimitSignal() {
        UILog.wTag(TAG, "queryDoorLimitSignal");
        // A signal row is checked when the live state equals the install-type flag: installed and
        // active match, installed but inactive does not. The inputs are marks set by earlier
        // replies, so the result can lag by a tick.
        boolean isMatch;
        if (clickOpenDoorBtn()) {
            boolean isCheck = step2LeftMap.get(LeftItemType.OPEN_DOOR_LIMIT).isCheck();
            boolean isCheckInstall = step2LeftMap.get(LeftItemType.OPEN_DOOR_LIMIT_TYPE).isCheck();
            // Comparing the string forms of two booleans gives the same result as comparing the
            // booleans.
            isMatch = TextUtils.equals(isCheck + "", isCheckInstall + "");
            UILog.iTag(TAG, "queryDoorLimitSignal1: " + isCheck + " " + isCheckInstall + " " + isMatch);
            step2LeftMap.get(LeftItemType.OPEN_DOOR_LIMIT_SIGNAL).setCheck(isMatch);
        } else {
            boolean isCheck = step2LeftMap.get(LeftItemType.CLOSE_DOOR_LIMIT).isCheck();
            boolean isCheckInstall = step2LeftMap.get(LeftItemType.CLOSE_DOOR_LIMIT_TYPE).isCheck();
            isMatch = TextUtils.equals(isCheck + "", isCheckInstall + "");
            UILog.iTag(TAG, "queryDoorLimitSignal2: " + isCheck + " " + isCheckInstall + " " + isMatch);
            step2LeftMap.get(LeftItemType.CLOSE_DOOR_LIMIT_SIGNAL).setCheck(isMatch);

            isCheck = step2LeftMap.get(LeftItemType.OVER_LOAD).isCheck();
            isCheckInstall = step2LeftMap.get(LeftItemType.OVER_LOAD_TYPE).isCheck();
            isMatch = TextUtils.equals(isCheck + "", isCheckInstall + "");
            UILog.iTag(TAG, "queryDoorLimitSignal3: " + isCheck + " " + isCheckInstall + " " + isMatch);
            step2LeftMap.get(LeftItemType.OVER_LOAD_SIGNAL).setCheck(isMatch);

            isCheck = step2LeftMap.get(LeftItemType.LIGHT_CURTAIN).isCheck();
            isCheckInstall = step2LeftMap.get(LeftItemType.LIGHT_CURTAIN_TYPE).isCheck();
            isMatch = TextUtils.equals(isCheck + "", isCheckInstall + "");
            UILog.iTag(TAG, "queryDoorLimitSignal4: " + isCheck + " " + isCheckInstall + " " + isMatch);
            step2LeftMap.get(LeftItemType.LIGHT_CURTAIN_SIGNAL).setCheck(isMatch);

            // The safety-signal row is left unchanged when the safety-board rows are hidden.
            if (step2LeftMap.get(LeftItemType.SAFE).isShow()) {
                isCheck = step2LeftMap.get(LeftItemType.SAFE).isCheck();
                isCheckInstall = step2LeftMap.get(LeftItemType.SAFE_TYPE).isCheck();
                isMatch = TextUtils.equals(isCheck + "", isCheckInstall + "");
                UILog.iTag(TAG, "queryDoorLimitSignal5: " + isCheck + " " + isCheckInstall + " " + isMatch);
                step2LeftMap.get(LeftItemType.SAFE_SIGNAL).setCheck(isMatch);
            }
        }
        requireActivity().runOnUiThread(() -> mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values())));
    }


    // 根据当前楼层的停靠与开门使能参数判断门动作
    private void queryFloorDoorAction() {
        UILog.iTag(TAG, "queryFloorDoorAction");
        // Only the open test has the STOP_FLOOR_DOOR_ACTION row, so a close test returns here.
        if (!clickOpenDoorBtn()) return;
        boolean isFrontCheck;
        boolean isBackCheck = false;
        int outCurrentFloor = Integer.parseInt(liftStatusNum.getCurrentFloor());
        UILog.wTag(TAG, "readNoStop: step2ParaF4_00 " + step2ParaF4_00);
        UILog.wTag(TAG, "readNoStop: step2ParaF4_01 " + step2ParaF4_01);
        UILog.wTag(TAG, "readNoStop: step2ParaF4_02 " + step2ParaF4_02);
        UILog.wTag(TAG, "readNoStop: step2ParaF4_03 " + step2ParaF4_03);
        UILog.wTag(TAG, "readNoStop: step2ParaF4_04 " + step2ParaF4_04);
        UILog.wTag(TAG, "readNoStop: step2ParaF4_05 " + step2ParaF4_05);
        UILog.wTag(TAG, "readNoStop: step2ParaF4_06 " + step2ParaF4_06);

        // Bits are tested at the current floor number in the mask selected by floor range,
        // matching what readNoStop cached.
        if (outCurrentFloor < 32) {
            boolean noStop1 = DataUtil.getBooleanFromNum(step2ParaF4_00, outCurrentFloor);
            boolean noStop2 = DataUtil.getBooleanFromNum(step2ParaF4_02, outCurrentFloor);
            boolean noEnable1 = DataUtil.getBooleanFromNum(step2ParaF4_04, outCurrentFloor);
            boolean noEnable2 = DataUtil.getBooleanFromNum(step2ParaF4_05, outCurrentFloor);
            UILog.wTag(TAG, "queryFloorDoorAction: noStop1 " + noStop1);
            UILog.wTag(TAG, "queryFloorDoorAction: noStop2 " + noStop2);
            UILog.wTag(TAG, "queryFloorDoorAction: noEnable1 " + noEnable1);
            UILog.wTag(TAG, "queryFloorDoorAction: noEnable2 " + noEnable2);
            // The front door needs the F4-00, F4-02 and F4-04 bits. The back door needs F4-00,
            // F4-02 and F4-05, and a two-door lift.
            isFrontCheck = noStop1 && noStop2 && noEnable1;
            isBackCheck = !isOneDoor && noStop1 && noStop2 && noEnable2;
        } else {
            boolean noStop1 = DataUtil.getBooleanFromNum(step2ParaF4_01, outCurrentFloor);
            boolean noStop2 = DataUtil.getBooleanFromNum(step2ParaF4_03, outCurrentFloor);
            boolean noEnable2 = DataUtil.getBooleanFromNum(step2ParaF4_05, outCurrentFloor);
            UILog.wTag(TAG, "queryFloorDoorAction: noStop1 " + noStop1);
            UILog.wTag(TAG, "queryFloorDoorAction: noStop2 " + noStop2);
            UILog.wTag(TAG, "queryFloorDoorAction: noEnable2 " + noEnable2);
            // From floor 32 up, the front check uses F4-01, F4-03 and F4-05, and the back check
            // stays false.
            isFrontCheck = noStop1 && noStop2 && noEnable2;
        }
        // The row reflects the door under test: the front result for front buttons, the back
        // result for back buttons.
        step2LeftMap.get(LeftItemType.STOP_FLOOR_DOOR_ACTION).setCheck(clickFrontDoorBtn() ? isFrontCheck : isBackCheck);
        mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values()));
    }

    private void queryCommStatus() {
        UILog.wTag(TAG, "queryCommStatus");
        sendUtils.readParaCommand(ReadParametersCommand.COMM_ADDRESS1, p -> {
            UILog.iTag(TAG, "queryCommStatus 回复1--" + p.getAllDataStr());
            // The binary digits are re-parsed as a decimal number so that %08d left-pads them with
            // zeros. For example, 49 gives "110001", then "00110001", and after the swap below the
            // pairs are "00", "00", "11", "01".
            String data = Long.toBinaryString(p.getDataLong());
            // 每两位表示一个状态，00 为正常
            data = String.format(Locale.CHINA, "%08d", Long.parseLong(data));
            // Values above 255 give more than eight digits, and only the leading eight are split
            // into the four pairs.
            for (int i = 0; i < mCondition.length; i++) {
                mCondition[i] = data.substring(i * 2, (i + 1) * 2);
            }
            String result2;
            // Swaps the second and third pairs; only pair 0 decides the row below.
            result2 = mCondition[1];
            mCondition[1] = mCondition[2];
            mCondition[2] = result2;

            sendUtils.readParaCommand(ReadParametersCommand.COMM_ADDRESS2, p2 -> {
                UILog.iTag(TAG, "queryCommStatus 回复2--" + p2.getAllDataStr());
                // The row is set from pair 0 of the first reply once the second read has answered;
                // the second reply is only logged.
                step2LeftMap.get(LeftItemType.COMM_STATUS).setCheck(TextUtils.equals("00", mCondition[0]));
                mStep2BoxView.recycleLeftList(new ArrayList<>(step2LeftMap.values()));
            });
        });
    }

    private void finishStep2() {
        UILog.iTag(TAG, "finishStep2");
        // Stops polling and resets the stage, then restarts the X30 polling so the door buttons
        // follow the lock loop again.
        cancelAllTimer();
        // 循环读取 X30 以切换开关门按钮状态
        readX30ChangeBtnState();

        BoxItem item = new BoxItem(getString(clickOpenDoorBtn() ? R.string.quick_run_open_test_finish
                : R.string.quick_run_close_test_finish), true, TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2));
        boolean isContains = false;
        // The timer is already null, so this call returns without touching the log. The finish row
        // is appended below unless a row with the same text is already there.
        updateStep2RightLogList(item);
        for (BoxItem boxItem : step2RightLogList) {
            if (TextUtils.equals(item.getText1(), boxItem.getText1())) {
                isContains = true;
                break;
            }
        }
        if (isContains) return;

        step2RightLogList.add(item);
        requireActivity().runOnUiThread(() -> mStep2BoxView.recycleRightList(step2RightLogList));
    }

    private void errStep2(String errText) {
        UILog.iTag(TAG, "errStep2");
        // Rows are matched by text, so a repeated error such as the timeout is logged only once. A
        // match also returns before finishStep2 would run again.
        BoxItem item = new BoxItem(errText, false, TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2));
        boolean isContains = false;
        for (BoxItem boxItem : step2RightLogList) {
            if (TextUtils.equals(item.getText1(), boxItem.getText1())) {
                isContains = true;
                break;
            }
        }
        if (isContains) return;

        step2RightLogList.add(item);
        requireActivity().runOnUiThread(() -> mStep2BoxView.recycleRightList(step2RightLogList));
        finishStep2();
    }

    private final List<BoxItem> step4List = new ArrayList<>();
    private Timer step4Timer;
    private int currentTestFloor = 1;
    private int outTime4 = 10;
    /**
     * Four two-character status pairs filled by queryCommStatus.
     */
    private final String[] mCondition = new String[4];

    private void step4StartTest(View v) {
        // cancelAllTimer starts the test at floor 1 with outTime4 8 and testContinue true, so the
        // first tick sends the call for floor 1.
        cancelAllTimer();
        step4List.clear();
        mStep4BoxView.recycleList();
        mStep4BoxView.setVisibility(View.VISIBLE);
        step4Timer = new Timer();
        step4Timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick and dealTestLiftResult both lock the fragment, so the floor counter and
                // flags don't change halfway through a tick.
                synchronized (Scene6Fragment.this) {
                // The countdown drops on every tick, including the sending one. From 8, the call
                // goes out at 7 and the timeout fires when it reaches 0, seven ticks later.
                outTime4--;
                if (outTime4 > 0) {
                    if (!testContinue) return;
                    testContinue = false;
                    // The call payload is the floor number followed by 0xFF, the same shape the
                    // reply filter in onScene6EventMsg looks for.
                    byte[] sendData = new byte[]{(byte) currentTestFloor, (byte) 0XFF};
                    Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE,
                            sendData, null);
                    UILog.wTag(TAG, "开始呼梯测试--" + outTime4 + " 当前楼层--" + currentTestFloor + " " + packet.getAllDataStr());
                    DeviceService.getInstance().sendQueueCommand(packet);
                } else {
                    dealStep4OutTime();
                }
                }
            }
        }, 0, STEP4_INTERVAL);
    }

    /**
     * A timeout logs the floor as failed and moves on. It runs on the Timer thread, so the list
     * update and refresh go through runOnUiThread.
     */
    private void dealStep4OutTime() {
        UILog.wTag(TAG, "呼梯测试超时--" + outTime4 + " 当前楼层--" + currentTestFloor);
        // Logged on the timer thread, so the list change is posted to the UI thread; the fragment
        // then moves on to the next floor.
        BoxItem boxItem = new BoxItem(getString(R.string.quick_run_call_overtime, currentTestFloor), false);
        requireActivity().runOnUiThread(() -> {
            step4List.add(boxItem);
            mStep4BoxView.recycleList();
        });
        startStep4NextQuery();
    }

    public void next(View v) {
        // Each move hides the current layout, shows its neighbour and then reruns dealStepStatus,
        // which cancels any running test.
        int finalIndex = layList.size() - 1;
        if (layIndex >= finalIndex) {
            ToastUtils.show(R.string.shared_last_tip);
            return;
        }
        layList.get(layIndex).setVisibility(View.GONE);
        layList.get(layIndex + 1).setVisibility(View.VISIBLE);
        layIndex++;
        dealStepStatus();
    }

    public void pre(View v) {
        // At the first step pre only shows a tip; layIndex never goes below 0.
        if (layIndex <= 0) {
            ToastUtils.show(R.string.shared_first_tip);
            return;
        }
        layList.get(layIndex).setVisibility(View.GONE);
        layList.get(layIndex - 1).setVisibility(View.VISIBLE);
        layIndex--;
        dealStepStatus();
    }

    /**
     * Sticky, so the most recent OperateEvent posted before registration is also delivered when
     * the fragment subscribes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onScene6EventMsg(OperateEvent event) {
        UILog.iTag(TAG, "接到OperateEvent事件--" + event.toString()
                + " Data--" + event.packet.getAllDataStr()
                + " mData--" + event.packet.getDataStr());
        if (event.methodName == OperateEvent.OperateMethod.DEAL_OPERATE_RETURN) {
            DataUtil.getInt(new byte[]{event.packet.mData[0],
                    event.packet.mData[1]});
            byte result0 = event.packet.mData[0];
            byte result1 = event.packet.mData[1];
            // Byte 0 must be 0..40 as a signed byte and byte 1 must equal (byte) 0xFF; other
            // operation replies are ignored.
            if (result0 >= 0 && result0 <= 40 && result1 == (byte) 0xFF) {
                // 首字节为楼层号(0-40)，次字节为 0xFF 时为呼梯测试回复
                dealTestLiftResult(event.packet);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLiftRunStateEventMsg(LiftRunStatusEvent event) {
        UILog.iTag(TAG, "接到onLiftRunStateEventMsg事件--" + event.toString());
        // Only step 1 reacts, so status changes during the later tests don't disturb their views.
        if (event.methodName == LiftRunStatusEvent.RunStatusMethod.RUN_STATUS_CHANGE && layIndex == 0) {
            dealStep1();
        }
    }

    private synchronized void dealTestLiftResult(Packet packet) {
        byte floor = packet.mData[0];
        UILog.wTag(TAG, "处理呼梯测试结果--" + outTime4 + " " + packet.getAllDataStr() + " " + !testContinue + " " + floor + " " + currentTestFloor
                + " " + packet.mData[2]);
        // A reply is used only while a call is outstanding and only for the floor just called;
        // duplicates and late replies are dropped.
        if (testContinue || floor != currentTestFloor) {
            UILog.wTag(TAG, "一发多收垃圾数据--当前楼层--" + currentTestFloor + " 回复楼层--" + floor);
            return;
        }
        BoxItem item = null;
        byte result = packet.mData[2];
        // 0x02 logs the floor with a true mark and 0x03 with a false mark. Any other value logs
        // nothing, and the call runs on until the timeout.
        if (result == 0x02) {
            item = new BoxItem(getString(R.string.quick_run_call_test, currentTestFloor), true);
        } else if (result == 0x03) {
            item = new BoxItem(getString(R.string.quick_run_call_test, currentTestFloor), false);
        }
        if (item != null) {
            // Clearing the wait before moving on lets the next tick send the next floor's call.
            testContinue = true;
            step4List.add(item);
            mStep4BoxView.recycleList();
            startStep4NextQuery();
        }
    }

    private void startStep4NextQuery() {
        // With totalFloor 3, the reply for floor 3 raises the counter to 4, which exceeds 3, so
        // the timer is cancelled and the finish toast shown. Later assignments only reset state
        // for the next start.
        currentTestFloor++;
        long totalFloor = liftStatusNum.getTotalFloor();
        if (currentTestFloor > totalFloor) {
            cancelStep4Timer();
            requireActivity().runOnUiThread(() -> ToastUtils.show(R.string.shared_test_finish));
        }
        outTime4 = 8;
        testContinue = true;
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onScene6EventMsg(Scene6Event event) {
        UILog.iTag(TAG, "接到Scene6Event事件--" + event.toString()
                + " " + (event.methodName == Scene6Event.Scene6EventMethod.WRITE_INNER_INPUT));
        Scene6Event.Scene6EventMethod methodName = (Scene6Event.Scene6EventMethod) event.methodName;
        // Only WRITE_INNER_INPUT is handled. A second event while step 3 is already polling only
        // rewrites row 0 if the timer is null.
        switch (methodName) {
            case WRITE_INNER_INPUT:
                // 收到内选写入后开始查询步骤3的状态
                if (step3QueryStateTimer == null) {
                    startQueryStep3ListState();
                }
                break;
            default:
                break;
        }
    }

    private final List<BoxItem> step3List = new ArrayList<>();
    private int timerStep3Index = 1;
    private Timer step3QueryStateTimer;
    private int outTime3 = 10;

    private void startQueryStep3ListState() {
        UILog.wTag(TAG, "startQueryStep3ListState");
        // Row 0 records the trigger time before polling starts.
        updateStep3WriteInner();
        step3QueryStateTimer = new Timer();
        step3QueryStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                UILog.wTag(TAG, "循环查询--timerStep3Index " + timerStep3Index + " outTime3--" + outTime3);
                // Only stage 1 decrements outTime3, so the timeout covers waiting for the door to
                // close. Later stages poll until their condition holds or the timer is cancelled.
                if (outTime3 > 0) {
                    switch (timerStep3Index) {
                        case 1:
                            outTime3--;
                            queryStep3DoorLockClosed();
                            break;
                        case 2:
                            queryStep3GateStatus();
                            break;
                        case 3:
                            queryStep3Speed();
                            break;
                        case 4:
                            queryStep3Gate2Status();
                            break;
                    }
                } else {
                    dealStep3OutTime();
                }
            }
        }, 0, 1000);
    }

    private void dealStep3OutTime() {
        // Stops all polling. The timeout row is appended after the rows already present.
        cancelAllTimer();
        UILog.wTag(TAG, "当前timerStep3Index--" + timerStep3Index + "超时");
        step3List.add(new BoxItem(getString(R.string.shared_over_time), false,
                TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2)));
    requireActivity().runOnUiThread( () ->mStep3BoxView.recycleList());
    }

    private void updateStep3WriteInner() {
        UILog.iTag(TAG, "updateStep3WriteInner");
        BoxItem item = new BoxItem(getString(R.string.quick_run_select_command_input), true, TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2));
        // Row 0 is the trigger row; a repeated trigger replaces it instead of adding another.
        if (step3List.size() == 0) {
            step3List.add(item);
        } else {
            step3List.set(0, item);
        }
        mStep3BoxView.recycleList();
        if (mStep3BoxView.getVisibility() == View.GONE)
            mStep3BoxView.setVisibility(View.VISIBLE);
    }

    private void queryStep3DoorLockClosed() {
        UILog.iTag(TAG, "queryStep3DoorLockClosed");
        LiftStatusNum.DoorStatus doorStatus = liftStatusNum.getDoorStatus();
        boolean isClosed = doorStatus == LiftStatusNum.DoorStatus.CLOSE;

        BoxItem item = new BoxItem(getString(R.string.quick_run_lift_close_door), isClosed
                , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2));
        // Each stage owns a fixed row (door closed 1, U2-00 bit 7 on 2, moving 3, bit 7 off 4,
        // success 5). The row is added the first time and replaced on later ticks.
        if (step3List.size() <= 1) {
            step3List.add(item);
        } else {
            step3List.set(1, item);
        }
      requireActivity().runOnUiThread( () ->mStep3BoxView.recycleList());
        // The door state comes from LiftStatusNum, so this stage sends no device query.
        if (isClosed && timerStep3Index == 1) startStep3NextQuery();

    }

    private void queryStep3GateStatus() {
        UILog.iTag(TAG, "queryStep3GateStatus");
        PatternParam paraU2 = paramMap.get(ParaCommand.ParamType.U2_00.getValue());
        sendUtils.readParaCommand(paraU2, p -> {
            // U2-00 的 x07
            boolean isLow = Packet.getBooleanFromBytes(p.mData, 7);
            // Stage 2 waits for U2-00 bit 7 to turn on.
            BoxItem item2 = new BoxItem(getString(R.string.slow_run_log21), isLow
                    , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2));
            if (step3List.size() <= 2) {
                step3List.add(item2);
            } else {
                step3List.set(2, item2);
            }
      requireActivity().runOnUiThread( () ->mStep3BoxView.recycleList());
            if (isLow && timerStep3Index == 2) startStep3NextQuery();

        });
    }

    private void queryStep3Speed() {
        UILog.iTag(TAG, "queryStep3Speed");
        // Any positive speed counts as running.
        boolean isRun = liftStatusNum.getSpeed() > 0;

        BoxItem item = new BoxItem(getString(R.string.quick_run_lift_running), isRun
                , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2));
        if (step3List.size() <= 3) {
            step3List.add(item);
        } else {
            step3List.set(3, item);
        }
      requireActivity().runOnUiThread( () ->mStep3BoxView.recycleList());
        if (isRun && timerStep3Index == 3) startStep3NextQuery();

    }

    private void queryStep3Gate2Status() {
        PatternParam paraU2 = paramMap.get(ParaCommand.ParamType.U2_00.getValue());
        sendUtils.readParaCommand(paraU2, p -> {
            // U2-00 的 x07
            boolean isLow = !Packet.getBooleanFromBytes(p.mData, 7);
            // Stage 4 waits for the same bit to turn off, and that ends the test with the success
            // row.
            BoxItem item2 = new BoxItem(getString(R.string.slow_run_log22), isLow
                    , TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2));
            if (step3List.size() <= 4) {
                step3List.add(item2);
            } else {
                step3List.set(4, item2);
            }
      requireActivity().runOnUiThread( () ->mStep3BoxView.recycleList());
            if(isLow) finishStep3();
        });
    }

    private void startStep3NextQuery() {
        // Resets the countdown that only stage 1 decrements, then advances to the next stage.
        outTime3 = 8;
        timerStep3Index++;
    }

    private void finishStep3() {
        // Stops every timer, which also resets the stage to 1, and then logs success in row 5.
        cancelAllTimer();
        BoxItem item3 = new BoxItem(getString(R.string.quick_run_select_test_success), true,
                TimeUtils.getCurrentTimeToString(TimeUtils.SimpleDateFormatType.FORMAT_2));
        if (step3List.size() <= 5) {
            step3List.add(item3);
        } else {
            step3List.set(5, item3);
        }
        requireActivity().runOnUiThread(() -> mStep3BoxView.recycleList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.wTag(TAG, "onDestroy");
        // Timers run on their own threads, so they are cancelled here before EventBus registration
        // ends.
        cancelAllTimer();
        EventUtils.unregisterEvent(this);
    }

    /**
     * Each cancel resets its step's counters as well, so the next start of any test begins from
     * its first stage.
     */
    private void cancelAllTimer() {
        cancelStep2Timer();
        cancelStep3Timer();
        cancelStep4Timer();
    }

    private void cancelStep2Timer() {
        // Restores the start values of the door test, then stops both the stage polling and the
        // X30 polling.
        doorLimitCount = 3;
        timerStep2Index = 1;
        outTime2 = 15;
        if (step2QueryStateTimer != null) {
            step2QueryStateTimer.cancel();
            step2QueryStateTimer = null;
        }
        if (step2X30Timer != null) {
            step2X30Timer.cancel();
            step2X30Timer = null;
        }
    }

    private void cancelStep3Timer() {
        // Restores 8, not the field's starting 10, so runs after the first get 8 ticks at stage 1.
        timerStep3Index = 1;
        outTime3 = 8;
        if (step3QueryStateTimer != null) {
            step3QueryStateTimer.cancel();
            step3QueryStateTimer = null;
        }
    }

    private void cancelStep4Timer() {
        // Floor 1, eight ticks and no outstanding call: the state step4StartTest depends on for
        // its first send.
        outTime4 = 8;
        currentTestFloor = 1;
        testContinue = true;
        if (step4Timer != null) {
            step4Timer.cancel();
            step4Timer = null;
        }
    }

    /**
     * The door and direction of the last pressed door button; clickOpenDoorBtn and
     * clickFrontDoorBtn split it into its two parts.
     */
    private enum ButtonType {
        OPEN_FRONT, OPEN_BACK, CLOSE_FRONT, CLOSE_BACK
    }

    private boolean clickOpenDoorBtn() {
        return clickDoorBtnType == ButtonType.OPEN_FRONT || clickDoorBtnType == ButtonType.OPEN_BACK;
    }

    private boolean clickFrontDoorBtn() {
        return clickDoorBtnType == ButtonType.OPEN_FRONT || clickDoorBtnType == ButtonType.CLOSE_FRONT;
    }

    /**
     * 更新集合，重新加载
     *
     * @param boxItem 数据
     */
    private void updateStep2RightLogList(BoxItem boxItem) {
        // Stage n writes log entry n-1. For example, at stage 3 with two entries it appends entry
        // 2, and later ticks of stage 3 overwrite that entry.
        UILog.iTag(TAG, "updateStep2RightLogList timerStep2Index--" + timerStep2Index + " size--" + step2RightLogList.size());
        // Once a test has ended, the timer is null and late reply callbacks cannot change the log.
        if (step2QueryStateTimer == null) return;
        // 当前集合的个数，小于当前的timerStep2Index
        if (step2RightLogList.size() < timerStep2Index) {
            step2RightLogList.add(boxItem);
        } else {
            // 否则对对应的位置设置新的数据
            step2RightLogList.set(timerStep2Index - 1, boxItem);
        }
        requireActivity().runOnUiThread(() -> mStep2BoxView.recycleRightList(step2RightLogList));
    }

}
