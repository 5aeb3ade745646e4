/*
 * Runs a step-by-step wizard for motor angle self-learning on a connected elevator controller. The
 * step layouts are shown one at a time from layList, tracked by layIndex. next and pre swap which
 * layout is visible and call dealStepStatus, which maps the index to a dealStepN handler based on
 * the motor board type: five steps on a synchronous board, three on an asynchronous one. Steps 3
 * and 4 share one list of BoxItem rows, step3BoxItemList, which is filled from host presets or
 * from device reads and written back by sendSyncParaCommandList. Read and write results arrive as
 * messages on the main-looper handler. Step 5 polls the run direction with a timer, repeats slow
 * up or down commands while a button is held, and reacts to self-learning results delivered
 * through EventBus.
 */
package cn.elrimex.elevatorexpert.fragment.scene;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BoxAdapter;
import cn.elrimex.elevatorexpert.adapter.ParamTextAdapter;
import cn.elrimex.elevatorexpert.adapter.ParamTitleAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.MyBoxView;
import cn.elrimex.elevatorexpert.component.MyCircleBtn;
import cn.elrimex.elevatorexpert.component.MyDoubleBtnVertical;
import cn.elrimex.elevatorexpert.component.MyImageBtn;
import cn.elrimex.elevatorexpert.component.MySwitchView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.entity.HostType.HostTypeParameter;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.ParamText;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternLER;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternRF;
import cn.elrimex.elevatorexpert.eventBus.LiftRunStatusEvent;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.AssetsUtils;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.JsonUtils;
import cn.elrimex.elevatorexpert.util.LiftMbTypeUtils;
import cn.elrimex.elevatorexpert.util.ReadCommandListUtils;
import cn.elrimex.elevatorexpert.util.SelfStudyUtils;
import cn.elrimex.elevatorexpert.util.SystemUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.WidgetUtils;
import cn.elrimex.elevatorexpert.util.WriteParamListUtils;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自学习场景Fragment
 */
public class Scene3Fragment extends BaseFragment {

    private static final String TAG = "Scene3Fragment";
    private KProgressHUD kProgressHUD;
    /**
     * Position within layList, not the step number. On an asynchronous board, index 1 is the step
     * 3 layout and index 2 is the step 4 layout.
     */
    private int layIndex = 0;
    private View view;
    private View mCircleLay;
    private ImageView circle1;  //旋转小球1
    private ImageView circle2;  //旋转小球2
    /**
     * Fixed once in initView. Its size (3 or 5) is the bound that next and pre check layIndex
     * against.
     */
    private List<ConstraintLayout> layList;
    private ConstraintLayout mParamsLayout;
    private MyDoubleBtnVertical mStep2DoubleBtn;
    private TextView mStep2Tv;
    private TextView mStep5DirectionTv;
    private MyCircleBtn mStep5SlowUp;
    private MyCircleBtn mStep5SlowDown;
    private TextView mStep5TipTv;
    private MyImageBtn mStep5ChangeBtn;
    /**
     * Created once by initDialog and then reused. Cancelling it sends cancelStudy to the device.
     */
    private MyDialogNormal step5Dialog;
    private MySwitchView myStep3SwitchView;
    private TextView mNextTv1;
    private TextView mNextTv2;
    private TextView mNextTv3;
    private TextView mNextTv4;
    private TextView mPreTv2;
    private TextView mPreTv3;
    private TextView mPreTv4;
    private TextView mPreTv5;
    private TextView mStep3SetParaTv;
    private TextView mStep4SetParaTv;
    /**
     * Polls the run direction every second while step 5 is handled. cancelAllTimer cancels it and
     * sets it to null on every step change, so dealRunDirection always schedules on a fresh Timer.
     */
    private Timer mStep5Timer;
    /**
     * Non-null only while a slow up or down button is held. It resends the slow-run command every
     * 2000 ms until cancelSlowUpDow cancels it.
     */
    private Timer mStep5SlowUpDownTimer;
    /**
     * Replaced each time a new parameter read batch starts. Only the latest batch is kept so
     * onDestroy can stop it.
     */
    private ReadCommandListUtils readCommandListUtils;
    /**
     * Holds the latest parameter write batch so onDestroy can stop it.
     */
    private WriteParamListUtils writeParamListUtils;
    private ParamTitleAdapter paramTitleAdapter;
    private ParamTextAdapter paramTextAdapter;
    private MyBoxView mStep3BoxView;
    private MyBoxView mStep4BoxView;
    /**
     * 操作评测的指令发送
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(Scene3Fragment.this);
    /**
     * 曳引机型号
     */
    private final LinkedHashMap<String, List<HostTypeParameter>> hostTitleMap = new LinkedHashMap<>();
    /**
     * Host models of the currently selected letter group, backing ParamTextAdapter. It is cleared
     * and refilled in place so the adapter keeps the same list instance.
     */
    private final List<HostTypeParameter> paramsTextList = new ArrayList<>();
    /**
     * Shared rows for steps 3 and 4. text1 is the parameter code, text2 the name, text3 the value
     * and text4 the unit. Each step chooses its visible rows by flipping the show flag on the same
     * objects.
     */
    private final List<BoxItem> step3BoxItemList = new ArrayList<>();  //文本框数据
    /**
     * Receives the results of ReadCommandListUtils and WriteParamListUtils on the main thread, so
     * views can be touched directly. The parameter code travels in the "code" bundle entry and the
     * packet in obj. Codes 1 to 3 drive reads and 4 to 6 drive writes; codes 3 and 6 are the ones
     * that hide the progress HUD.
     */
    private final Handler mScene3FragmentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Packet packet = (Packet) msg.obj;
            String code = msg.getData().getString("code");
            switch (msg.what) {
                case 1:
                    readCommandSuccess(code, packet);
                    break;
                case 2:
                    readCommandFail(code);
                    break;
                case 3:
                    readCommandComplete(code, packet);
                    break;
                case 4:
                    syncParaSuccess(code, packet);
                    break;
                case 5:
                    syncParaFail(code, packet);
                    break;
                case 6:
                    syncParaComplete(code, packet);
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because every init and step method looks up child views through it.
        view = inflater.inflate(R.layout.fragment_scene3, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initView assigns the widget fields that initAsyn and initEvent use.
        // initKHUD must run before onStart, because dealStepStatus may show the HUD.
        initView();
        initAsyn();
        initEvent();
        initKHUD();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-running the handler for the visible step on each start re-reads device state after
        // the user returns to the screen.
        dealStepStatus();
    }

    private void initView() {
        ConstraintLayout step1Lay = view.findViewById(R.id.scene3_step1_lay);
        ConstraintLayout step2Lay = view.findViewById(R.id.scene3_step2_lay);
        ConstraintLayout step3Lay = view.findViewById(R.id.scene3_step3_lay);
        ConstraintLayout step4Lay = view.findViewById(R.id.scene3_step4_lay);
        ConstraintLayout step5Lay = view.findViewById(R.id.scene3_step5_lay);
        // An asynchronous board skips the motor test (step 2) and the final run step (step 5), so
        // only three layouts are navigable.
        if (LiftMbTypeUtils.isSyncMB(getContext())) {
            layList = Arrays.asList(step1Lay, step2Lay, step3Lay, step4Lay, step5Lay);
        } else {
            layList = Arrays.asList(step1Lay, step3Lay, step4Lay);
        }
        mStep2DoubleBtn = view.findViewById(R.id.scene3_double_btn);
        mStep5DirectionTv = view.findViewById(R.id.scene3_step5_lay4_tv1);
        mStep5SlowUp = view.findViewById(R.id.scene3_circle_btn_1);
        mStep5SlowDown = view.findViewById(R.id.scene3_circle_btn_2);
        mStep5ChangeBtn = view.findViewById(R.id.scene3_step5_lay4_imgbtn);
        mStep2Tv = view.findViewById(R.id.scene3_step2_tv1);
        mNextTv1 = view.findViewById(R.id.scene3_next_tv1);
        mNextTv2 = view.findViewById(R.id.scene3_next_tv2);
        mNextTv3 = view.findViewById(R.id.scene3_next_tv3);
        mNextTv4 = view.findViewById(R.id.scene3_next_tv4);
        mPreTv2 = view.findViewById(R.id.scene3_pre_tv2);
        mPreTv3 = view.findViewById(R.id.scene3_pre_tv3);
        mPreTv4 = view.findViewById(R.id.scene3_pre_tv4);
        mPreTv5 = view.findViewById(R.id.scene3_pre_tv5);
        mStep3SetParaTv = view.findViewById(R.id.scene3_step3_set_para);
        myStep3SwitchView = view.findViewById(R.id.scene3_step3_switch);
        mParamsLayout = view.findViewById(R.id.scene3_step3_params);
        mStep4SetParaTv = view.findViewById(R.id.scene3_step4_set_para);
        mCircleLay = view.findViewById(R.id.scene3_lay5_center);
        circle1 = view.findViewById(R.id.scene3_circle1);
        circle2 = view.findViewById(R.id.scene3_circle2);
        mStep5TipTv = view.findViewById(R.id.scene3_step5_tip);

    }

    private void initAsyn() {
        TextView step1Title = view.findViewById(R.id.scene3_step1_title);
        TextView step2Title = view.findViewById(R.id.scene3_step2_title);
        TextView step3Title = view.findViewById(R.id.scene3_step3_title);
        TextView step4Title = view.findViewById(R.id.scene3_step4_title);
        TextView step5Title = view.findViewById(R.id.scene3_step5_title);
        List<TextView> titles;
        // Titles are renumbered by their position in the visible list. On an asynchronous board,
        // for example, the step 3 title gets the prefix "(2)".
        if (LiftMbTypeUtils.isAsynMB(getContext())) {
            myStep3SwitchView.setVisibility(View.GONE);
            mParamsLayout.setVisibility(View.GONE);
            titles = Arrays.asList(step1Title, step3Title, step4Title);
        } else {
            titles = Arrays.asList(step1Title, step2Title, step3Title, step4Title, step5Title);
        }
        for (int i = 0; i < titles.size(); i++) {
            // The prefix is prepended to the text already in the view. This is why it is applied
            // only once per onViewCreated.
            String str = "(" + (i + 1) + ")" + titles.get(i).getText().toString();
            titles.get(i).setText(str);
        }
    }

    private void initEvent() {
        // Registration is required for the two @Subscribe methods below to receive events.
        // onDestroy undoes it.
        EventUtils.initEventBus(this);
        // 测试按钮
        mStep2DoubleBtn.getLayout1().setOnClickListener(this::step2BtnClickTop);
        mStep2DoubleBtn.getLayout2().setOnClickListener(this::step2BtnClickBottom);
        // The step 3 and step 4 set buttons share one handler that writes every row of the shared
        // list, not only the visible ones.
        mStep3SetParaTv.setOnClickListener(this::sendSyncParaCommandList);
        mStep4SetParaTv.setOnClickListener(this::sendSyncParaCommandList);
        mNextTv1.setOnClickListener(this::next);
        mNextTv2.setOnClickListener(this::next);
        mNextTv3.setOnClickListener(this::next);
        mNextTv4.setOnClickListener(this::next);

        mPreTv2.setOnClickListener(this::pre);
        mPreTv3.setOnClickListener(this::pre);
        mPreTv4.setOnClickListener(this::pre);
        mPreTv5.setOnClickListener(this::pre);

        TextView mSelfLearnTv = view.findViewById(R.id.scene3_start_self_learn);
        mSelfLearnTv.setOnClickListener(view -> startSelfLearn());

        // Returning true consumes every touch so the button also receives UP and CANCEL. Press
        // starts the repeated command; release or cancel stops it and sends the cancel command.
        mStep5SlowUp.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                sendSlowUpDown(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                cancelSlowUpDow(true);
            }
            return true;
        });
        mStep5SlowDown.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                sendSlowUpDown(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                cancelSlowUpDow(false);
            }
            return true;
        });
        mStep5ChangeBtn.setOnClickListener(view -> changeDirection());
    }

    private void initKHUD() {
        kProgressHUD = WidgetUtils.getKProgressHUD(getContext());
    }

    /**
     * Stores an edited value locally only; nothing is written to the device until a set button is
     * pressed. If the edited row is F5_00, its value also decides whether F5_09 and F5_10 are
     * visible. Integer.parseInt throws on a non-integer value.
     */
    private void changeOneItemPara(String str, BoxItem clickBoxItem) {
        UILog.wTag(TAG, "修改参数-- " + str);
        clickBoxItem.setText3(String.valueOf(str));

        if (TextUtils.equals(clickBoxItem.getText1(), ParaCommand.ParamType.F5_00.getValue())) {
            // Example: input "0" gives boo true, so the F5_09 and F5_10 rows are hidden. Input "1"
            // shows them.
            boolean boo = Integer.parseInt(str) == 0;
            for (BoxItem boxItem : step3BoxItemList) {
                if (TextUtils.equals(boxItem.getText1(), ParaCommand.ParamType.F5_09.getValue())
                        || TextUtils.equals(boxItem.getText1(), ParaCommand.ParamType.F5_10.getValue())
                ) {
                    boxItem.setShow(!boo);
                }
            }
        }

        // Both box views are refreshed because they render the same list object.
        mStep3BoxView.recycleList(step3BoxItemList);
        if (mStep4BoxView != null) {
            mStep4BoxView.recycleList(step3BoxItemList);
        }
    }

    /**
     * 处理当前层的状态
     */
    private void dealStepStatus() {
        // Stops direction polling first so the step 5 timer does not keep running after leaving
        // that step.
        cancelAllTimer();

        // When the device is disconnected, no step is refreshed, not even the step 1 status.
        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }
        UILog.iTag(TAG, "处理当前步骤--" + (layIndex + 1));

        //1.异步电机
        if (LiftMbTypeUtils.isAsynMB(getContext())) {
            // The switch cases map list indexes to steps. On an asynchronous board, index 1 runs
            // step 3 and index 2 runs step 4, matching the shorter layList.
            switch (layIndex) {
                case 0:
                    dealStep1();
                    break;
                case 1:
                    dealStep3();
                    break;
                case 2:
                    dealStep4();
                    break;
                default:
            }
        }
        // 2.同步电机
        else {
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
                    dealStep5();
                    break;
                default:
            }
        }
    }

    /**
     * Next is enabled only while the lift is in repair state. onLiftRunStateEventMsg re-runs this
     * method on status changes while step 1 is visible.
     */
    private void dealStep1() {
        LiftStatusNum status = LiftStatusNum.getInstance();
        TextView mText = view.findViewById(R.id.scene3_step1_text);
        ImageView mImg = view.findViewById(R.id.scene3_step1_img);

        UILog.wTag(TAG, "处理步骤1状态--" + status.getRunStatus() + " " + status.getErrStatus());
        if (!LiftStatusNum.isRepairState()) {
            mText.setText(getString(R.string.lift_state_no_repair_mark));
            mImg.setImageResource(R.mipmap.error2);
            mNextTv1.setEnabled(false);
        } else {
            mText.setText(getString(R.string.lift_state_meet_require));
            mImg.setImageResource(R.mipmap.ok);
            mNextTv1.setEnabled(true);
        }
    }

    /**
     * Reads FC_13 and mirrors it on the double button. A true value selects the top option and
     * hides the hint text; false selects the bottom option and shows it.
     */
    private void dealStep2() {
        UILog.wTag(TAG, "dealStep2");
        PatternParam param = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FC_13.getValue());
        sendUtils.readParaCommand(param, packet -> {
            if (packet.getDataBoolean()) {
                mStep2DoubleBtn.change(true);
                mStep2Tv.setVisibility(View.INVISIBLE);
            } else {
                mStep2DoubleBtn.change(false);
                mStep2Tv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * dealIsFirstComeStep3 must run before readStep3HostPara, because read results are written
     * only into rows that already exist. The views and the preset file are set up only on the
     * first visit. The two adapters are rebuilt on every visit, which resets the selection to the
     * first letter group.
     */
    private void dealStep3() {
        UILog.wTag(TAG, "处理步骤3");
        boolean isFirst = dealIsFirstComeStep3();
        readStep3HostPara();
        if (LiftMbTypeUtils.isAsynMB(getContext())) {
            myStep3SwitchView.change(false);
        }
        if (isFirst) {
            initStep3View();
            initStep3HostFile();
        }

        initStep3ParamsAdapter();
        initStep3ParamsTitleAdapter();
    }

    /**
     * 判断是否是第一次进来第三步
     *
     * @return true is first
     */
    private boolean dealIsFirstComeStep3() {
        // An empty list means the rows were never built, so they are created here with the F5_09,
        // F5_10 and encoder rows hidden.
        if (step3BoxItemList.size() == 0) {
            getStep3HostParamList(null);
            return true;
        } else {
            // Visibility is recomputed on a return visit because step 4 may have flipped the show
            // flags. The first row's value (in the order given by ParaCommand.getHostPatternParam)
            // decides F5_09 and F5_10.
            String str = step3BoxItemList.get(0).getText3();
            // Float parsing treats "0.00" as zero. Example: an empty value or "0.00" gives boo
            // true and hides F5_09 and F5_10, while "1" shows them.
            boolean boo = TextUtils.isEmpty(str) || Float.parseFloat(str) == 0f;
            for (BoxItem boxItem : step3BoxItemList) {
                if (TextUtils.equals(boxItem.getText1(), ParaCommand.ParamType.F8_00.getValue())
                        || TextUtils.equals(boxItem.getText1(), ParaCommand.ParamType.F8_02.getValue())
                ) {
                    // F8_00 and F8_02 are encoder parameters that belong to step 4, so step 3
                    // hides them.
                    boxItem.setShow(false);
                } else if (TextUtils.equals(boxItem.getText1(), ParaCommand.ParamType.F5_09.getValue())
                        || TextUtils.equals(boxItem.getText1(), ParaCommand.ParamType.F5_10.getValue())
                ) {
                    boxItem.setShow(!boo);
                } else {
                    boxItem.setShow(true);
                }
            }
            mStep3BoxView.recycleList(step3BoxItemList);
            return false;
        }
    }

    /**
     * 将曳引机文本和对应节点参数复合
     */
    public List<BoxItem> getStep3HostParamList(HostTypeParameter item) {
        // With null, appends one row per host parameter, so it is called only while the list is
        // empty. With a preset, overwrites the matching row values and units in the shared list
        // and returns that same list, ready for recycleList.
        List<PatternParam> patternParams = ParaCommand.getHostPatternParam();
        // 未选定时
        if (item == null) {
            for (PatternParam p : patternParams) {
                BoxItem boxItem = new BoxItem();
                boxItem.setText1(p.getCode());
                boxItem.setText2(p.getName());
                if (TextUtils.equals(p.getCode(), ParaCommand.ParamType.F5_09.getValue())
                        || TextUtils.equals(p.getCode(), ParaCommand.ParamType.F5_10.getValue())
                        || TextUtils.equals(p.getCode(), ParaCommand.ParamType.F8_00.getValue())
                        || TextUtils.equals(p.getCode(), ParaCommand.ParamType.F8_02.getValue())
                ) {
                    boxItem.setShow(false);
                }
                step3BoxItemList.add(boxItem);
            }
        }
        // 已选定时
        else {
            // 永磁型时
            boolean aBoolean = Integer.parseInt(item.getMotorType()) == 0;
            for (BoxItem boxItem : step3BoxItemList) {
                ParaCommand.ParamType type = ParaCommand.getType(boxItem.getText1());
                PatternParam param = DataPattern.getInstance().getParaMap().get(boxItem.getText1());
                // Every row gets its unit from the pattern map. Rows not listed in the switch,
                // such as the encoder rows, keep their current value.
                boxItem.setText4(param.getUnit());
                switch (type) {
                    case F5_00:
                        boxItem.setText3(item.getMotorType());
                        break;
                    case F5_01:
                        boxItem.setText3(item.getPoles());
                        break;
                    case F5_02:
                        boxItem.setText3(item.getSyncFreq());
                        break;
                    case F5_03:
                        boxItem.setText3(item.getRatedPower());
                        break;
                    case F5_04:
                        boxItem.setText3(item.getRatedSpeed());
                        break;
                    case F5_08:
                        boxItem.setText3(item.getRatedCurrent());
                        break;
                    case F5_09:
                        boxItem.setText3("0.00");
                        boxItem.setShow(!aBoolean);
                        break;
                    case F5_10:
                        boxItem.setText3("0.00");
                        boxItem.setShow(!aBoolean);
                        break;
                    default:
                }
            }
        }
        UILog.wTag(TAG, "zz" + step3BoxItemList);
        return step3BoxItemList;
    }

    /**
     * 读取电机参数和编码器参数并赋值
     */
    private void readStep3HostPara() {
        List<PatternParam> patternParams = ParaCommand.getHostPatternParam();

        // When disconnected, returns before showing the HUD, so no dismiss is needed.
        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }
        kProgressHUD.show();

        // A new reader is created for each batch. Its results come back through
        // mScene3FragmentHandler as codes 1 to 3.
        readCommandListUtils = new ReadCommandListUtils(Scene3Fragment.this);
        UILog.wTag(TAG, "readStep3HostPara 读取数量: " + patternParams.size());
        readCommandListUtils.readParamList(mScene3FragmentHandler, patternParams);
    }

    private void initStep3View() {
        // The switch only toggles whether the preset picker is visible. Choosing a preset is what
        // fills the rows.
        myStep3SwitchView.setSwitchViewListener(a -> mParamsLayout.setVisibility(a ? View.VISIBLE : View.GONE));
        mStep3BoxView = view.findViewById(R.id.scene3_box_view3);
        // Tapping a row opens initStep3Dialog for that row.
        mStep3BoxView.initBoxViewRecycler(step3BoxItemList, BoxAdapter.BoxItemType.BOX_ITEM_3, this::initStep3Dialog);
    }

    /**
     * Groups the presets from the asset JSON by the uppercase first letter of each name, skipping
     * names that start with "1". An empty name makes charAt(0) throw. Example: "abc", "Ade" and
     * "Bx" give key "A" with two entries and key "B" with one.
     */
    private void initStep3HostFile() {
        String json = AssetsUtils.readFile("host_setting/host_type.json");
        for (HostTypeParameter par : JsonUtils.jsonToList(json, HostTypeParameter[].class)) {
            if (par.getName().startsWith("1")) {
                continue;
            }
            String title = String.valueOf(par.getName().charAt(0)).toUpperCase();
            List<HostTypeParameter> parameters;
            // The LinkedHashMap keeps keys in first-appearance order. That order sets both the
            // title order and the default group used by the adapters.
            if (hostTitleMap.containsKey(title)) {
                parameters = hostTitleMap.get(title);
            } else {
                parameters = new ArrayList<>();
            }
            parameters.add(par);
            hostTitleMap.put(title, parameters);
        }
    }

    private void initStep3ParamsAdapter() {
        RecyclerView paramsRecy = view.findViewById(R.id.step3_params_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        paramsRecy.setNestedScrollingEnabled(true);
        paramsRecy.setLayoutManager(layoutManager);

        paramsTextList.clear();
        // Shows the first letter group by default. This throws NoSuchElementException if the JSON
        // produced no groups.
        paramsTextList.addAll(hostTitleMap.entrySet().iterator().next().getValue());
        for (HostTypeParameter par : paramsTextList) {
            // Unchecks the models, which are the same objects stored in hostTitleMap, so no preset
            // appears selected after re-entering the step.
            par.setChecked(false);
        }
        UILog.wTag(TAG, "initStep3ParamsAdapter: " + paramsTextList.toString());

        paramTextAdapter = new ParamTextAdapter(paramsTextList, getActivity());
        // Tapping an already checked preset does nothing. Otherwise the selection becomes
        // single-choice and the rows are refilled from that preset.
        paramTextAdapter.setListener(item -> {
            if (item.isChecked()) {
                return;
            }
            for (HostTypeParameter par : paramsTextList) {
                par.setChecked(false);
            }
            item.setChecked(true);
            paramTextAdapter.notifyDataSetChanged();
            mStep3BoxView.recycleList(getStep3HostParamList(item));
        });
        paramsRecy.setAdapter(paramTextAdapter);
    }

    private void initStep3ParamsTitleAdapter() {
        RecyclerView paramsTitleRecy = view.findViewById(R.id.step3_params_title_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        paramsTitleRecy.setNestedScrollingEnabled(false);
        paramsTitleRecy.setLayoutManager(layoutManager);

        List<ParamText> list = new ArrayList<>();
        // Only the first key starts checked, matching the group that initStep3ParamsAdapter loaded
        // into paramsTextList.
        boolean b = true;
        for (String key : hostTitleMap.keySet()) {
            list.add(new ParamText(key, b));
            b = false;
        }
        paramTitleAdapter = new ParamTitleAdapter(list, getActivity());
        paramTitleAdapter.setListener(item -> {
            if (item.isChecked()) {
                return;
            }
            for (ParamText param : list) {
                param.setChecked(false);
            }
            item.setChecked(true);
            paramTitleAdapter.notifyDataSetChanged();
            paramsTextList.clear();
            // Swaps the contents of paramsTextList in place so the existing paramTextAdapter only
            // needs a notify. The checked flags of the new group's models are left unchanged.
            paramsTextList.addAll(Objects.requireNonNull(hostTitleMap.get(item.getText())));
            paramTextAdapter.notifyDataSetChanged();
        });
        paramsTitleRecy.setAdapter(paramTitleAdapter);
    }

    /**
     * 设置函数
     */
    private void initStep3Dialog(BoxItem clickBoxItem) {
        // Builds the input dialog from the parameter's pattern and the row's current value. OK
        // stores the input locally via changeOneItemPara; the negative button puts the row's
        // stored value back into the input.
        PatternParam param = DataPattern.getInstance().getParaMap().get(clickBoxItem.getText1());
        MyDialogInput dialog = new DialogUtils().getShowParamInputDialog(getContext(), param, clickBoxItem.getText3());
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override public void onPositiveClick(String input) {
                changeOneItemPara(input, clickBoxItem);
            }

            @Override public void onNegativeClick() {
                dialog.setInput(clickBoxItem.getText3()).refreshView();
            }
        }).show();
    }

    /**
     * The encoder read starts before the view is bound. readCommandSuccess refreshes mStep4BoxView
     * only when it already exists, so the first visit relies on initStep4View to create it.
     */
    private void dealStep4() {
        readStep4HostPara();
        initStep4View();
    }

    private void readStep4HostPara() {
        // Only the two encoder parameters, F8_00 and F8_02, are read in step 4. Their values land
        // in the shared step 3 rows.
        List<PatternParam> list = new ArrayList<>();
        list.add(DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F8_00.getValue()));
        list.add(DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F8_02.getValue()));

        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }
        kProgressHUD.show();

        readCommandListUtils = new ReadCommandListUtils(Scene3Fragment.this);
        UILog.wTag(TAG, "readSettingCommands 读取数量: " + list.size());
        readCommandListUtils.readParamList(mScene3FragmentHandler, list);
    }

    /**
     * Binds the box view on the first call and only refreshes it afterwards. Both paths pass
     * getStep4EncoderPara, which first flips the show flags.
     */
    private void initStep4View() {
        if (mStep4BoxView == null) {
            mStep4BoxView = view.findViewById(R.id.scene3_box_view4);
            mStep4BoxView.initBoxViewRecycler(getStep4EncoderPara(), BoxAdapter.BoxItemType.BOX_ITEM_3, this::initStep4Dialog);

        } else {
            mStep4BoxView.recycleList(getStep4EncoderPara());
        }
    }

    /**
     * Unlike step 3, this dialog is configured directly with the unit, minimum, maximum, decimal
     * length and description of the pattern parameter. The negative button is labelled as reset.
     */
    private void initStep4Dialog(BoxItem clickBoxItem) {
        PatternParam param = DataPattern.getInstance().getParaMap().get(clickBoxItem.getText1());
        MyDialogInput dialog = new MyDialogInput(getActivity());
        dialog.setInput(clickBoxItem.getText3()).setUnit(param.getUnit())
                .setInputMaxValue(param.getMaxValue()).setInputMinValue(param.getMinxValue())
                .setDecimalLen(param.getDecimalLen()).setBottomMsg(param.getDesc())
                .setLeftTopTitle(clickBoxItem.getText1()).setLeftBtmTitle(clickBoxItem.getText2())
                .setNegative(getString(R.string.shared_reset));
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override public void onPositiveClick(String input) {
                changeOneItemPara(input, clickBoxItem);
            }

            @Override public void onNegativeClick() {
                dialog.setInput(clickBoxItem.getText3()).refreshView();
            }
        }).show();
    }

    /**
     * 编码器参数暂时传入step3List
     *
     * @return step3BoxItemList
     */
    private List<BoxItem> getStep4EncoderPara() {
        // Mutates the shared rows so that only F8_00 and F8_02 are visible. dealIsFirstComeStep3
        // reverses this when the user goes back to step 3.
        for (BoxItem boxItem : step3BoxItemList) {
            if (TextUtils.equals(boxItem.getText1(), ParaCommand.ParamType.F8_00.getValue())
                    || TextUtils.equals(boxItem.getText1(), ParaCommand.ParamType.F8_02.getValue())
            ) {
                boxItem.setShow(true);
            } else {
                boxItem.setShow(false);
            }
        }
        return step3BoxItemList;
    }

    /**
     * Clears any leftover wait animation, prepares the result dialog and starts direction polling.
     * The tip is chosen from the step 2 button: tip 9 when it shows the top option, tip 10
     * otherwise.
     */
    private void dealStep5() {
        UILog.wTag(TAG, "dealStep5");
        hideWaitAnimation();
        initDialog();
        dealRunDirection();
        mStep5TipTv.setText(this.getString(mStep2DoubleBtn.isTop() ? R.string.angle_self_learning_tip9 : R.string.angle_self_learning_tip10));
    }

    private void initDialog() {
        // An existing dialog is dismissed and reused, so its cancel listener is registered only
        // once.
        if (step5Dialog != null) {
            step5Dialog.dismiss();
        } else {
            step5Dialog = new MyDialogNormal(getContext());
            step5Dialog.setCanceledOnTouchOutside(false);
            step5Dialog.setOnCancelListener(dialog -> sendUtils.cancelStudy());
        }
    }


    private void dealRunDirection() {
        if (mStep5Timer == null) {
            mStep5Timer = new Timer();
        }
        // Runs immediately and then every 1000 ms on the Timer thread. The direction is read
        // there, and the text is posted to the UI thread unless fragmentDestroy() reports true.
        mStep5Timer.schedule(new TimerTask() {
            @Override
            public void run() {
                UILog.iTag(TAG, "dealRunDirection");

                final LiftStatusNum.RunDirection direction = LiftStatusNum.getInstance().getRunDirection();

                if (fragmentDestroy()) {
                    return;
                }
                XUtil.runOnUiThread(() -> {
                    String str = "";
                    switch (direction) {
                        case UP -> str = getString(R.string.run_direction_up);
                        case DOWN -> str = getString(R.string.run_direction_down);
                        case NONE -> str = getString(R.string.run_direction_no);
                    }
                    // The localized direction word is inserted into tip 7's format string.
                    str = String.format(getResources().getString(R.string.angle_self_learning_tip7), str);
                    mStep5DirectionTv.setText(str);
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void refresh(View view) {
        // Re-runs the handler for the current step after the base refresh.
        super.refresh(view);
        dealStepStatus();
    }

    /**
     * 电机测试按钮事件
     */
    public void step2BtnClickTop(View view) {
        // Sets the value on the shared FC_13 pattern object before writing it. The button and hint
        // change only in the success callback, so a failed write leaves the UI as it was.
        PatternParam param = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FC_13.getValue());
        param.setShowValue("1");
        sendUtils.writeParaCommandToast(param, packet -> {
            mStep2DoubleBtn.change(true);
            mStep2Tv.setVisibility(View.INVISIBLE);
        });
    }

    private void step2BtnClickBottom(View view) {
        PatternParam param = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.FC_13.getValue());
        // Same as the top button, but writes "0" and on success shows the hint again.
        param.setShowValue("0");
        sendUtils.writeParaCommandToast(param, packet -> {
            mStep2DoubleBtn.change(false);
            mStep2Tv.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 设置电机参数指令
     */
    public void sendSyncParaCommandList(View view) {
        // Silently does nothing when disconnected.
        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }
        List<PatternParam> list = new ArrayList<>();
        // Every row, including hidden ones, is copied into its shared PatternParam and written.
        // Write results arrive on the handler as codes 4 to 6.
        for (BoxItem boxItem : step3BoxItemList) {
            PatternParam param = DataPattern.getInstance().getParaMap().get(boxItem.getText1());
            param.setShowValue(boxItem.getText3());
            list.add(param);
        }

        kProgressHUD.show();
        writeParamListUtils = new WriteParamListUtils(this);
        writeParamListUtils.writeParamList(mScene3FragmentHandler, list);
    }

    /**
     * 开始自学习指令判断
     */
    private void startSelfLearn() {
        UILog.wTag(TAG, "startSelfLearn");
        // Each check returns early and shows its own message. The command is sent only when the
        // device is connected, the lift is in repair state and SelfStudyUtils accepts the lift
        // status.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }
        if (!LiftStatusNum.isRepairStateToast()) {
            return;
        }
        if (!SelfStudyUtils.checkLiftStatus(getContext(), getString(R.string.angle_self_learning))) {
            return;
        }
        // The spinner starts before the command is sent. It is hidden by dealAngleSelfLearnResult
        // for result codes 2, 3 and 4, or when step 5 is re-entered.
        showWaitAnimation();
        sendSelfLearnCommand();
    }

    /**
     * 发送自学习指令
     */
    private void sendSelfLearnCommand() {
        // The angle self-learn operation carries no payload, hence null data.
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, OperateCommand.MOTOR_ANGLE_AUTOLEARN, null);
        UILog.wTag(TAG, "sendSelfLearnCommand 电梯角度自学习发送--" + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }

    /**
     * 显示等待动画
     */
    private void showWaitAnimation() {
        UILog.wTag(TAG, "showWaitAnimation");
        Animation animationLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.left_xuanzhan);
        animationLeft.setFillAfter(true);//true表示保持动画结束后的状态
        Animation animationRight = AnimationUtils.loadAnimation(getActivity(), R.anim.right_xuanzhan);
        animationRight.setFillAfter(true);//true表示保持动画结束后的状态

        circle1.startAnimation(animationLeft);
        circle2.startAnimation(animationRight);
        mCircleLay.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏等待动画
     */
    private void hideWaitAnimation() {
        circle1.clearAnimation();
        circle2.clearAnimation();
        mCircleLay.setVisibility(View.GONE);
    }

    /**
     * 发送慢速上下指令
     *
     * @param up true is up false is down
     */
    private void sendSlowUpDown(boolean up) {
        // Marks the pressed button checked before the first command is sent, so the user sees
        // feedback immediately.
        byte[] cmd;
        if (up) {
            mStep5SlowUp.setChecked(true);
            mStep5SlowUp.refreshView();
            cmd = OperateCommand.CMD_SLOW_UP;
        } else {
            mStep5SlowDown.setChecked(true);
            mStep5SlowDown.refreshView();
            cmd = OperateCommand.CMD_SLOW_DOWN;
        }
        if (mStep5SlowUpDownTimer == null) {
            mStep5SlowUpDownTimer = new Timer();
        }
        // Sends the command at once and then every 2000 ms. If a timer already exists, this task
        // is added to it alongside any task already scheduled.
        mStep5SlowUpDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, cmd, null);
                UILog.iTag(TAG, "sendSlowUpDown--" + packet.getAllDataStr());
                DeviceService.getInstance().sendQueueCommand(packet);
            }
        }, 0, 2000);

    }

    /**
     * 取消慢速上下指令
     */
    private void cancelSlowUpDow(boolean up) {
        // Stops the repeats first so no further slow command follows the cancel command.
        if (mStep5SlowUpDownTimer != null) {
            mStep5SlowUpDownTimer.cancel();
            mStep5SlowUpDownTimer = null;
        }
        if (up) {
            mStep5SlowUp.setChecked(false);
            mStep5SlowUp.refreshView();
        } else {
            mStep5SlowDown.setChecked(false);
            mStep5SlowDown.refreshView();
        }
        // The same cancel command is sent after releasing either the up or the down button.
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, OperateCommand.CMD_CANCEL_SLOW_DOWN, null);
        UILog.wTag(TAG, "取消慢上慢下--" + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }

    private void changeDirection() {
        UILog.wTag(TAG, "changeDirection");
        // Reads F6_03 and writes back the opposite value: 0 becomes 1, and any non-zero value
        // becomes 0.
        PatternParam param = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F6_03.getValue());
        sendUtils.readParaCommand(param, packet -> {
            param.setShowValue(String.valueOf((packet.getDataInt() == 0) ? 1 : 0));
            sendUtils.writeParaCommandToast(param);
        });
    }

    public void next(View view) {
        // Example: on an asynchronous board layList has 3 entries, so at layIndex 2 the user only
        // gets the last-step toast.
        if (layIndex >= layList.size() - 1) {
            ToastUtils.show(R.string.shared_last_tip);
            return;
        }
        layList.get(layIndex).setVisibility(View.GONE);
        // The scroll container is looked up in the activity, and each new step starts at the top.
        requireActivity().findViewById(R.id.scene3_scroll_layout).scrollTo(0, 0);
        layList.get(layIndex + 1).setVisibility(View.VISIBLE);
        layIndex++;
        // layIndex is updated before dealStepStatus so the handler for the new step runs.
        dealStepStatus();
    }

    public void pre(View view) {
        if (layIndex <= 0) {
            ToastUtils.show(R.string.shared_first_tip);
            return;
        }
        // Leaving the last layout sends cancelStudy before stepping back.
        if (layIndex == layList.size() - 1) {
            sendUtils.cancelStudy();
        }

        layList.get(layIndex).setVisibility(View.GONE);
        getActivity().findViewById(R.id.scene3_scroll_layout).scrollTo(0, 0);
        layList.get(layIndex - 1).setVisibility(View.VISIBLE);
        layIndex--;
        dealStepStatus();
    }

    /**
     * 运行指令消息处理
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onScene3EventMsg(OperateEvent event) {
        // The subscription is sticky, so the last OperateEvent posted before registration is also
        // delivered once the fragment registers.
        UILog.iTag(TAG, "接到OperateEvent事件--" + event.toString() + " Data--" + event.packet.getAllDataStr() + " mData--" + event.packet.getDataStr());
        // The payload layout is: mData[0..1] is the command code, mData[2] the result byte and
        // mData[3..4] the fault code. Only the angle self-learn command is handled.
        if (event.methodName == OperateEvent.OperateMethod.DEAL_OPERATE_RETURN) {
            // 指令
            int opr = DataUtil.getInt(new byte[]{event.packet.mData[0], event.packet.mData[1]});
            // 结果
            byte fal = event.packet.mData[2];
            // 故障码
            int val = DataUtil.getInt(new byte[]{event.packet.mData[3], event.packet.mData[4]});

            if (opr == DataUtil.getInt(OperateCommand.MOTOR_ANGLE_AUTOLEARN)) {
                dealAngleSelfLearnResult(fal, val);
            }
        }
    }

    /**
     * 电梯运行状态事件处理
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLiftRunStateEventMsg(LiftRunStatusEvent event) {
        UILog.iTag(TAG, "接到onLiftRunStateEventMsg事件--" + event.toString());
        // Step 1 is refreshed only while it is visible; other steps ignore status changes.
        if (event.methodName == LiftRunStatusEvent.RunStatusMethod.RUN_STATUS_CHANGE) {
            if (layIndex == 0) {
                dealStep1();
            }
        }
    }

    /**
     * 处理电梯角度学习结果
     *
     * @param val 故障码
     */
    private void dealAngleSelfLearnResult(byte fal, int val) {
        UILog.wTag(TAG, "dealAngleSelfLearnResult");
        requireContext().getResources().getString(R.string.self_learning_deal_fault_reset_tip);

        // A result byte of 2 shows the success dialog, and 3 or 4 look up an inverter fault. Any
        // other value is ignored, so the wait animation keeps running.
        switch (fal) {
            //成功
            case 2 -> {
                step5Dialog.setCenterContent(getString(R.string.shared_run_success)).setLeftContent("").show();
                // The dialog is switched to a single button that only dismisses it.
                step5Dialog.setSingleBtn(true).setOnClickBottomListener(() -> step5Dialog.dismiss());
                hideWaitAnimation();
            }

            // 变频器故障
            case 3, 4 -> dealFailInverter(val);
        }
    }

    /**
     * 获取梯控板系统错误码意义
     */
    private void dealFailElevateBoard(int val) {
        hideWaitAnimation();
        SystemUtils.vibrationLong(getContext());
        // The lookup key is the LER prefix followed by the decimal fault code. A code with no
        // entry produces a toast showing the raw code instead of the explanation dialog.
        PatternLER ler = DataPattern.getInstance().getLerMap().get(DataPattern.FaultType.LER.getValue() + val);
        if (ler == null) {
            ToastUtils.show(getString(R.string.shared_fault_unknown_code_ler, val));
        } else {
            new DialogUtils().showFaultExplainDialog(getContext(), ler);
        }
    }

    /**
     * 获取变频器错误码意义
     */
    private void dealFailInverter(int val) {
        hideWaitAnimation();
        SystemUtils.vibrationLong(getContext());
        // The lookup key is the RF prefix followed by the decimal fault code, for example the
        // prefix followed by "12" for code 12. Unknown codes fall back to a toast.
        PatternRF rf = DataPattern.getInstance().getRfMap().get(DataPattern.FaultType.RF.getValue() + val);
        if (rf == null) {
            ToastUtils.show(getString(R.string.shared_fault_unknown_code_rf, val));
        } else {
            new DialogUtils().showFaultExplainDialog(getContext(), rf);
        }
    }

    private void syncParaSuccess(String code, Packet packet) {
    }

    /**
     * Decodes the raw bytes through the PatternParam and copies the display value and unit into
     * the first row with the same code. An F5_00 value also updates the visibility of F5_09 and
     * F5_10.
     */
    private void readCommandSuccess(String code, Packet packet) {
        PatternParam param = DataPattern.getInstance().getParaMap().get(code);
        param.setRawValue(packet.mData);
        String s = param.getShowValue();
        UILog.iTag(TAG, "readCommandSuccess showValue--" + s + " " + packet.getAllDataStr());
        for (BoxItem boxItem : step3BoxItemList) {
            if (TextUtils.equals(boxItem.getText1(), param.getCode())) {
                boxItem.setText3(s);
                boxItem.setText4(param.getUnit());
                break;
            }
        }
        if (TextUtils.equals(param.getCode(), ParaCommand.ParamType.F5_00.getValue())) {
            // Example: a read value of "0" hides the F5_09 and F5_10 rows, and any other integer
            // shows them.
            boolean boo = Integer.parseInt(s) == 0;
            for (BoxItem boxItem : step3BoxItemList) {
                if (TextUtils.equals(boxItem.getText1(), ParaCommand.ParamType.F5_09.getValue())
                        || TextUtils.equals(boxItem.getText1(), ParaCommand.ParamType.F5_10.getValue())
                ) {
                    boxItem.setShow(!boo);
                }
            }
        }
        // Either box view may not be bound yet, for example during the first step 3 read, so each
        // is refreshed only if it exists.
        if (mStep3BoxView != null) {
            mStep3BoxView.recycleList(step3BoxItemList);
        }
        if (mStep4BoxView != null) {
            mStep4BoxView.recycleList(step3BoxItemList);
        }
    }

    private void readCommandFail(String code) {
        // A failed read shows the parameter code and hides the progress HUD.
        ToastUtils.show(getString(R.string.shared_para_read_fail, code));
        kProgressHUD.dismiss();
    }

    private void readCommandComplete(String code, Packet packet) {
        UILog.iTag(TAG, "readCommandComplete: " + packet.getAllDataStr());
        // The final packet is applied like any other read before the HUD is hidden.
        readCommandSuccess(code, packet);
        kProgressHUD.dismiss();
    }

    private void syncParaFail(String code, Packet packet) {
        // A failed write appends the parameter code to the failure message and hides the HUD.
        ToastUtils.show(getString(R.string.shared_set_fail) + code);
        kProgressHUD.dismiss();
    }

    private void syncParaComplete(String code, Packet packet) {
        UILog.iTag(TAG, "syncParaComplete: " + packet.getAllDataStr());
        // The success toast and the HUD dismissal occur only here, on write completion.
        ToastUtils.show(R.string.shared_set_success);
        kProgressHUD.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.iTag(TAG, "onDestroy");
        // Tells the device to stop any study in progress before the fragment goes away.
        sendUtils.cancelStudy();
        cancelAllTimer();
        // Dropping queued messages keeps read or write results from reaching views after
        // destruction.
        mScene3FragmentHandler.removeCallbacksAndMessages(null);
        EventUtils.unregisterEvent(this);

        // Stops any batch still in progress so no further results are produced for this fragment.
        if (readCommandListUtils != null) {
            readCommandListUtils.stopReadList();
        }
        if (writeParamListUtils != null) {
            writeParamListUtils.stopWriteParamList();
        }
    }

    /**
     * Only the direction-polling timer is cancelled here; cancelSlowUpDow stops the slow-run
     * timer.
     */
    private void cancelAllTimer() {
        if (mStep5Timer != null) {
            mStep5Timer.cancel();
            mStep5Timer = null;
        }
    }
}
