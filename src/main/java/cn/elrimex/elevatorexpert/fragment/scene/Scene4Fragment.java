/*
 * Runs the slow-run (repair-speed) check screen: initStep1 reads the shared LiftStatusNum and
 * shows the content area only when the lift is in repair state without a fault, and initStep2 then
 * starts two one-second Timers if a device is connected. Each tick, the log timer reads U1-00,
 * U2-00 and F1-03, and the reply callbacks post messages to mScene4Handler, which adds or checks
 * items in boxItemList on the main thread. The other timer refreshes direction, speed and U6-05
 * current. The logs*Finish flag pairs, outTimeCount and boxItemList are the shared state: six
 * checked items end log polling with a completion entry, while ten ticks without change end it
 * with a timeout entry.
 */
package cn.elrimex.elevatorexpert.fragment.scene;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BoxAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.MyBoxView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.entity.BoxItem;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.LiftRunStatusEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Scene4Fragment extends BaseFragment {
    private static final String TAG = "Scene4Fragment";
    /**
     * Counted in log-timer ticks of 1000 ms, so 10 ticks give the 10 seconds; refreshStep2BoxView
     * and refreshOutTime both put outTimeCount back to this value.
     */
    private static final int SCENE4_OUT_TIME = 10;//slow run功能检测超时时间为10秒

    //处理电梯运行方向与速度
    private static final int UPDATE_LIFT_INFO = 0;

    //处理获取到的当前电流
    private static final int UPDATE_CURRENT = 1;

    //处理检测函数回调消息
    private static final int UPDATE_RIGHT_LOG_BOX_VIEW = 2;
    private static final int UPDATE_ERROR_LOG_BOX_VIEW = 3;
    private static final int UPDATE_LOG_BOX_VIEW_OUT_TIME = 4;

    //步骤编号：0：第一步 1：第二步日志检测已启动
    private int stepIndex = 0;

    /**
     * Shared lift state instance; initStep1, updateLiftInfo and dealLogs3 read it, but nothing in
     * this class writes to it.
     */
    private final LiftStatusNum liftStatus = LiftStatusNum.getInstance();
    private View view;
    private View mScene4ContentLay;
    private TextView mLiftSpeedTitleTv;
    private TextView mLiftSpeedSetTv;
    private TextView mRepairSpeedTitleTv;
    private TextView mRepairSpeedSetTv;
    private MyBoxView boxView;

    private View mRunDirectionLay;
    private ImageView mRunDirectionIv;

    private TextView mRunDirectionText;
    private TextView mSpeedText;
    private TextView mCurrentText;

    /**
     * Backing list for boxView; this class mutates it and follows each change with
     * boxView.recycleList() so the view redraws.
     */
    private final List<BoxItem> boxItemList = new ArrayList<>();
    private int outTimeCount = SCENE4_OUT_TIME;//超时计次

    //计时器-日志
    private Timer logTimer;
    //计时器-运行速度 电梯方向 当前实时电流
    private Timer liftParasTimer;

    //全部参数判断条件初始化
    private final Map<String, PatternParam> paramMap = DataPattern.getInstance().getParaMap();
    /**
     * Built with this fragment; its read and write calls hand their replies to the lambdas passed
     * in below.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);
    //每组日志两条记录的完成状态
    private List<Boolean> logs1Finish;
    private List<Boolean> logs2Finish;
    private List<Boolean> logs3Finish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scene4, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run first because initAllSteps and the click listeners use the view fields
        // it assigns.
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
        initLogsFinishList();
        initAllSteps();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mScene4ContentLay = view.findViewById(R.id.scene4_content_lay);

        mLiftSpeedTitleTv = view.findViewById(R.id.scene4_lift_speed_title);
        mLiftSpeedSetTv = view.findViewById(R.id.scene4_lift_speed_set_tv);

        mRepairSpeedTitleTv = view.findViewById(R.id.scene4_repair_speed_title);
        mRepairSpeedSetTv = view.findViewById(R.id.scene4_repair_speed_set_tv);

        boxView = view.findViewById(R.id.box_view);
        mRunDirectionLay = view.findViewById(R.id.scene4_run_direction_lay);
        mRunDirectionIv = view.findViewById(R.id.scene4_run_direction_iv);

        // The generic lay_tv3 to lay_tv5 views hold direction, speed and current; direction starts
        // as the "none" string until updateLiftInfo sees UP or DOWN.
        mRunDirectionText = view.findViewById(R.id.lay_tv3);
        mSpeedText = view.findViewById(R.id.lay_tv4);
        mCurrentText = view.findViewById(R.id.lay_tv5);

        mRunDirectionText.setVisibility(View.VISIBLE);
        mRunDirectionText.setText(getString(R.string.shared_none));
        mSpeedText.setText("");
        mCurrentText.setText("");

        // The same list object is handed over; afterwards this class only edits boxItemList and
        // calls recycleList() to redraw.
        boxView.initBoxViewRecycler(boxItemList, BoxAdapter.BoxItemType.BOX_ITEM_6);

        // Titles read "name code" from the pattern table; a parameter missing from paramMap leaves
        // its title as laid out.
        PatternParam speedParam = paramMap.get(ParaCommand.ParamType.F1_00.getValue());
        PatternParam repairSpeedParam = paramMap.get(ParaCommand.ParamType.F1_03.getValue());
        if (speedParam != null) {
            mLiftSpeedTitleTv.setText(new StringBuilder(speedParam.getName() + " " + speedParam.getCode()));
        }
        if (repairSpeedParam != null) {
            mRepairSpeedTitleTv.setText(new StringBuilder(repairSpeedParam.getName() + " " + repairSpeedParam.getCode()));
        }
    }

    private void initEvent() {
        EventUtils.initEventBus(this);
        // Argument 0 selects F1-00 (lift speed) and 1 selects F1-03 (repair speed) inside
        // showInputDialog.
        mLiftSpeedSetTv.setOnClickListener(view -> showInputDialog((TextView) view, 0));
        mRepairSpeedSetTv.setOnClickListener(view -> showInputDialog((TextView) view, 1));
    }

    private void initLogsFinishList() {
        logs1Finish = Arrays.asList(false, false);

        logs2Finish = Arrays.asList(false, false);

        logs3Finish = Arrays.asList(false, false);
    }

    /**
     * inputNum 0 电梯速度(F1-00) 1 检修速度(F1-03)
     */
    private void showInputDialog(TextView textView, int inputNum) {
        UILog.wTag(TAG, "showInputDialog: " + inputNum);
        PatternParam speedSetParam;
        if (inputNum == 0) {
            speedSetParam = paramMap.get(ParaCommand.ParamType.F1_00.getValue());
        } else {
            speedSetParam = paramMap.get(ParaCommand.ParamType.F1_03.getValue());
        }
        // If the selected parameter is not in paramMap, no dialog opens.
        if (speedSetParam == null) {
            return;
        }
        // The dialog is prefilled with the current text minus the unit suffix, e.g. "0.30m/s" with
        // unit "m/s" becomes "0.30".
        String contentOld = textView.getText().toString().replace(speedSetParam.getUnit(), "");
        final PatternParam param = speedSetParam;
        final MyDialogInput dialog = new DialogUtils().getShowParamInputDialog(getContext(), param, contentOld);
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String inputStr) {
                // param is the same object held in paramMap, so the typed value is stored on it
                // before writing, and readLiftAndRepairSpeed and dealLogs3 later read that same
                // object.
                param.setShowValue(inputStr);
                UILog.iTag(TAG, "onPositiveClick: " + param.toString());
                // The TextView changes only in the write callback, so the screen keeps the old
                // value until the write reply arrives.
                sendUtils.writeParaCommandToast(param, result -> textView.setText(param.getShowValueWithUnit()));
            }

            @Override
            public void onNegativeClick() {
                // Cancel puts the original text back into the input field rather than keeping what
                // was typed.
                dialog.setInput(contentOld).refreshView();
            }
        }).show();
    }


    /**
     * 初始化所有步骤监测
     */
    private void initAllSteps() {
        // Clearing first makes a re-run start from an empty log list; step 2 then starts only if
        // step 1 left the content area visible.
        clearBoxView();
        initStep1();
        initStep2();
    }


    /**
     * 清空boxView中的BoxItem项
     */
    private void clearBoxView() {
        // An empty list needs no redraw, so recycleList() is skipped in that case.
        if (boxItemList.size() > 0) {
            boxItemList.clear();
            boxView.recycleList();
        }
    }

    /**
     * 初始化第一步检测，判断电梯运行状态
     */
    private void initStep1() {
        TextView layText = view.findViewById(R.id.lay_text);
        ImageView layImg = view.findViewById(R.id.lay_img);
        UILog.iTag(TAG, "处理电梯当前状态--" + liftStatus.getRunStatus() + " " + liftStatus.getErrStatus());
        // Repair mode is checked before fault state, so a lift outside repair mode shows the
        // no-repair message even if it is also faulted; both error branches hide the content area,
        // which makes initStep2 return early.
        if (!LiftStatusNum.isRepairState()) {
            layText.setText(getString(R.string.lift_state_no_repair_mark));
            layImg.setImageResource(R.mipmap.error2);
            mScene4ContentLay.setVisibility(View.GONE);
        } else if (LiftStatusNum.isFaultState()) {
            layText.setText(getString(R.string.lift_state_error_mark));
            layImg.setImageResource(R.mipmap.error2);
            mScene4ContentLay.setVisibility(View.GONE);
        } else {
            layText.setText(getString(R.string.slow_run_tip3));
            layImg.setImageResource(R.mipmap.ok);
            mScene4ContentLay.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 初始化第二步，启动所有读取数据任务
     */
    private void initStep2() {
        // Without a connected device no timers start and stepIndex stays 0, so run-status events
        // can still re-run the steps.
        if (!DeviceServiceUtils.deviceConnect()) return;
        //内容区域隐藏时不启动检测
        if (mScene4ContentLay.getVisibility() == View.GONE) return;
        // Once set here, stepIndex stays 1 for this fragment: onLiftRunStateEventMsg no longer
        // re-runs the steps, though refresh still does.
        stepIndex = 1;
        //初始所有步骤完成的List
        initLogsFinishList();
        //初始化所有任务计时器
        initTimer();
        //读取电梯速度与检修速度
        readLiftAndRepairSpeed();
    }


    /**
     * 初始化定时器
     */
    private void initTimer() {
        // Both timers fire at once and then every 1000 ms on their own Timer threads, which is why
        // their bodies hand UI work to mScene4Handler.
        UILog.wTag(TAG, "initTimer");
        //先取消所有计时器
        cancelAllTimer();
        //启动日志计时器
        logTimer = new Timer();
        logTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                dealRunLogInfo();
                // The timeout check is posted to the main thread so that it reads boxItemList on
                // the same thread that changes it.
                mScene4Handler.post(() -> dealLogsOutTimer());
            }
        }, 0, 1000);

        //启动电梯方向、速度与电流定时器
        liftParasTimer = new Timer();
        // checkFinish and refreshOutTime do not cancel this timer, so direction, speed and current
        // keep updating after the log check ends.
        liftParasTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dealLiftInfo();
                dealCurrentInfo();
            }
        }, 0, 1000);
    }

    /**
     * Posted to the main thread by the log timer once per second. It counts down only after the first entry of
     * group 1 is done, and it pauses while the newest item is the group 3 "running" entry. Because
     * every change in refreshStep2BoxView resets outTimeCount to 10, the timeout fires after about
     * 10 ticks with no change.
     */
    private void dealLogsOutTimer() {
        //第一步没有完成身后面的都不计次
        if (!logs1Finish.get(0)) return;
        //为空或 最后一条为检修运行中 就不要计次
        if (boxItemList.isEmpty() || TextUtils.equals(boxItemList.get(boxItemList.size() - 1).getText1(), getString(R.string.slow_run_log31))) {
            UILog.wTag(TAG, "boxItemList为空 或 第三组日志【运行中】出现，不计算超时");
            return;
        }
        //计次
        outTimeCount--;
        UILog.wTag(TAG, "dealOutTimer: " + outTimeCount);
        //检查日志是否超时
        if (outTimeCount <= 0) {
            // The message route ends in refreshOutTime, which resets the count and stops the log
            // timer.
            Message obtain = Message.obtain();
            obtain.what = UPDATE_LOG_BOX_VIEW_OUT_TIME;
            mScene4Handler.sendMessage(obtain);
        }
    }

    /**
     * Bound to the main looper, so UI changes coming from the timer threads and the read callbacks
     * are applied here one at a time, in arrival order.
     */
    private final Handler mScene4Handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIFT_INFO:
                    updateLiftInfo();
                    break;
                case UPDATE_CURRENT:
                    updateCurrent(msg.obj.toString());
                    break;
                case UPDATE_RIGHT_LOG_BOX_VIEW://正确日志处理
                    // arg1 carries the finished flag; every sender in this class sets it to 1, so
                    // these entries are added already checked.
                    boolean finish = false;
                    if (msg.arg1 == 1) finish = true;
                    refreshStep2BoxView(finish, msg.obj.toString());
                    break;
                // Entries from this message are shown unchecked.
                case UPDATE_ERROR_LOG_BOX_VIEW://错误日志处理
                    refreshStep2BoxView(false, msg.obj.toString());
                    break;
                case UPDATE_LOG_BOX_VIEW_OUT_TIME://超时错误先记录最后的文本视图
                    refreshOutTime();
                    break;
            }
        }
    };

    /**
     * 读取电梯与检修速度
     */
    private void readLiftAndRepairSpeed() {
        // Both speeds are read once per step-2 start; the callback picks the TextView by the
        // captured key, so F1-00 goes to the lift speed field and any other key to the repair
        // speed field.
        List<String> speedList = Arrays.asList(ParaCommand.ParamType.F1_00.getValue(), ParaCommand.ParamType.F1_03.getValue());
        UILog.iTag(TAG, "readLiftAndRepairSpeed: " + speedList.toString());
        for (String speedStr : speedList) {
            PatternParam speedSetParam = paramMap.get(speedStr);
            if (speedSetParam == null) continue;
            sendUtils.readParaCommand(speedSetParam, result -> {
                if (TextUtils.equals(speedStr, ParaCommand.ParamType.F1_00.getValue()))
                    mLiftSpeedSetTv.setText(speedSetParam.getShowValueWithUnit());
                else {
                    mRepairSpeedSetTv.setText(speedSetParam.getShowValueWithUnit());
                }
            });
        }
    }

    /**
     * 处理获取电梯运行速度和方向
     */
    private void dealLiftInfo() {
        // Only a trigger: updateLiftInfo takes the values from liftStatus on the main thread, so
        // nothing is read from the device here.
        Message obtain = Message.obtain();
        obtain.what = UPDATE_LIFT_INFO;
        mScene4Handler.sendMessage(obtain);
    }


    /**
     * 处理获取电流信息
     */
    private void dealCurrentInfo() {
        UILog.wTag(TAG, "dealCurrentInfo");
        // U6-05 is read every second; the callback copies the value with its unit into the
        // message, so the handler only sets text.
        final PatternParam param = paramMap.get(ParaCommand.ParamType.U6_05.getValue());
        if (param == null) return;
        sendUtils.readParaCommand(param, result -> {
            Message obtain = Message.obtain();
            obtain.what = UPDATE_CURRENT;
            obtain.obj = param.getShowValueWithUnit();
            mScene4Handler.sendMessage(obtain);
        });
    }

    /**
     * 处理运行日志参数信息
     */
    private void dealRunLogInfo() {
        // The three groups are polled independently on each tick, so their entries can complete in
        // any order; each method stops reading once both of its flags are set.
        dealLogs1();
        dealLogs2();
        dealLogs3();
    }

    private void dealLogs1() {
        UILog.wTag(TAG, "dealLogs1");
        // Both entries of this group are done, so no more U1-00 reads are sent.
        if (logs1Finish.get(0) && logs1Finish.get(1)) {
            return;
        }
        PatternParam param = paramMap.get(ParaCommand.ParamType.U1_00.getValue());
        if (param == null) return;
        final PatternParam fb = param;
        sendUtils.readParaCommand(fb, result -> {
            // Positions 1 and 2 given to Packet.getBooleanFromBytes are the B1 and B2 of the rule
            // below. Example: a reply with B1=1, B2=0 checks entry 1; a later reply with both 0
            // checks entry 2; a both-0 reply before entry 1 is done sends nothing.
            boolean x1 = Packet.getBooleanFromBytes(result.mData, 1);
            boolean x2 = Packet.getBooleanFromBytes(result.mData, 2);
            UILog.iTag(TAG, "dealLogs1回复--" + result.getAllDataStr() + " x1--" + x1 + " x2--" + x2);
            Message obtain = Message.obtain();
            obtain.what = UPDATE_RIGHT_LOG_BOX_VIEW;
            /*第1条 -- 参数 U1-00  B1、B2 任一项为“1”则算完成
             * 第2条 -- 参数 U1-00  B1、B2 均为“0”则算完成
             * */
            if (!logs1Finish.get(0)) {
                //第一条没完成
                if (!x1 && !x2) return;
                // The flag is set here in the callback, so later replies move on to entry 2
                // instead of sending entry 1 again.
                obtain.obj = getString(R.string.slow_run_log11);
                obtain.arg1 = 1;
                logs1Finish.set(0, true);
                mScene4Handler.sendMessage(obtain);
            } else if (!x1 && !x2) {
                //第一条已完成才计算 -- 参数 U1-00 B1、B2 均为“0”则算完成
                obtain.obj = getString(R.string.slow_run_log12);
                obtain.arg1 = 1;
                logs1Finish.set(1, true);
                mScene4Handler.sendMessage(obtain);
            }
        });
    }

    private void dealLogs2() {
        UILog.wTag(TAG, "dealLogs2");
        if (logs2Finish.get(0) && logs2Finish.get(1)) {
            return;
        }
        PatternParam param = paramMap.get(ParaCommand.ParamType.U2_00.getValue());
        if (param == null) return;
        final PatternParam fb = param;
        sendUtils.readParaCommand(fb, result -> {
            // Position 7 is the bit7 of the rule below; the entries expect it set first and
            // cleared afterwards, the same rising-then-falling pattern as group 1.
            boolean x = Packet.getBooleanFromBytes(result.mData, 7);
            UILog.iTag(TAG, "dealLog2回复--" + result.getAllDataStr() + " mData--" + result.getDataStr() + " " + x);
            Message obtain = Message.obtain();
            obtain.what = UPDATE_RIGHT_LOG_BOX_VIEW;
            //第1条 -- U2-00 bit7 为1算完成
            //第2条 -- U2-00 bit7 为0算完成
            if (!logs2Finish.get(0)) {
                //第一条没完成
                if (!x) return;
                obtain.obj = getString(R.string.slow_run_log21);
                obtain.arg1 = 1;
                logs2Finish.set(0, true);
                mScene4Handler.sendMessage(obtain);
            } else if (!x) {
                //第一条已完成才计算 -- U2-00 bit7 为0算完成
                obtain.obj = getString(R.string.slow_run_log22);
                obtain.arg1 = 1;
                logs2Finish.set(1, true);
                mScene4Handler.sendMessage(obtain);
            }
        });
    }

    private void dealLogs3() {
        UILog.wTag(TAG, "dealLogs3");
        if (logs3Finish.get(0) && logs3Finish.get(1)) {
            return;
        }
        // The speed is sampled when the tick starts, and the callback compares against that
        // sample. Example: speed 0.2 with repair speed 0.3 gives 0.4 > 0.3, so entry 1 is checked;
        // entry 2 then waits for a sampled speed of exactly 0.
        float liftSpeed = liftStatus.getSpeed();
        PatternParam param = paramMap.get(ParaCommand.ParamType.F1_03.getValue());
        if (param == null) return;
        final PatternParam fb = param;
        sendUtils.readParaCommand(fb, result -> {
            UILog.iTag(TAG, "dealLog3回复--" + result.getAllDataStr() + " mData--" + result.getDataStr());
            float repSpeed;
            //检修速度(F1-03)
            repSpeed = Float.parseFloat(param.getShowValue(result.mData));
            mRepairSpeedSetTv.setText(param.getShowValueWithUnit());
            Message obtain = Message.obtain();
            obtain.what = UPDATE_RIGHT_LOG_BOX_VIEW;
            //第1条 -- 当前运行速度*2 大于 检修速度
            if (!logs3Finish.get(0)) {
                //第一条没完成
                if (!(liftSpeed * 2 > repSpeed)) return;
                obtain.obj = getString(R.string.slow_run_log31);
                obtain.arg1 = 1;
                logs3Finish.set(0, true);
                mScene4Handler.sendMessage(obtain);
            } else if (liftSpeed == 0) {
                //第一条已完成才计算 -- 当前运行速度为0
                obtain.obj = getString(R.string.slow_run_log32);
                obtain.arg1 = 1;
                logs3Finish.set(1, true);
                mScene4Handler.sendMessage(obtain);
            }
        });
    }

    /**
     * 更新电梯运行方向和速度
     */
    private void updateLiftInfo() {
        UILog.wTag(TAG, "updateLiftInfo--" + liftStatus.getRunDirection());
        // A null direction leaves the direction views as they were; only the speed line below is
        // updated.
        if (liftStatus.getRunDirection() != null) {
            switch (liftStatus.getRunDirection()) {
                case UP:
                    mRunDirectionLay.setVisibility(View.VISIBLE);
                    mRunDirectionText.setVisibility(View.GONE);
                    mRunDirectionIv.setImageResource(R.mipmap.sanjiao_blue_up);
                    break;
                case DOWN:
                    mRunDirectionLay.setVisibility(View.VISIBLE);
                    mRunDirectionText.setVisibility(View.GONE);
                    mRunDirectionIv.setImageResource(R.mipmap.sanjiao_blue_down);
                    break;
                default:
                    mRunDirectionLay.setVisibility(View.GONE);
                    mRunDirectionText.setVisibility(View.VISIBLE);
                    mRunDirectionText.setText(getString(R.string.shared_none));
                    break;
            }
        }
        // Speed is shown as the raw float followed by "m/s", e.g. 0.25 becomes "0.25m/s".
        mSpeedText.setText(new StringBuilder(liftStatus.getSpeed() + "m/s"));
    }

    private void updateCurrent(String currentStr) {
        mCurrentText.setText(currentStr);
    }

    /**
     * 刷新BoxView状态
     *
     * @param boxLogContent 日志内容
     */
    private void refreshStep2BoxView(boolean finish, String boxLogContent) {
        // shouldRefresh stays false when the text is already present with the same checked state,
        // so repeated replies neither redraw nor reset the timeout count.
        boolean shouldRefresh = false;
        //判断是否已经存在该Log了
        BoxItem findItem = null;
        // Matching is by the displayed text, so each log string maps to a single item.
        for (BoxItem item : boxItemList) {
            if (TextUtils.equals(item.getText1(), boxLogContent)) {
                //存在,则结束循环，并退出判断
                findItem = item;
                break;
            }
        }
        if (findItem != null) {
            //存在Boxview中---------只更新，不添加到Boxview中
            UILog.iTag(TAG, "refreshStep2BoxView: 日志 " + boxLogContent + " 存在");
            //存在的item没有改变状态则不刷新
            if (findItem.isCheck() != finish) {
                // An existing entry can flip between checked and unchecked; this counts as a
                // change and resets the timeout.
                findItem.setCheck(finish);
                shouldRefresh = true;
            }
        } else {
            //不在Boxview中----------添加到列表中
            UILog.iTag(TAG, "refreshStep2BoxView: 日志 " + boxLogContent + " 不存在");
            BoxItem currentItem = new BoxItem(boxLogContent, finish);
            shouldRefresh = true;
            boxItemList.add(currentItem);
        }
        //是否刷新View
        if (!shouldRefresh) return;
        // Any visible change restarts the 10-tick countdown in dealLogsOutTimer.
        outTimeCount = SCENE4_OUT_TIME;//刷新时间
        boxView.recycleList();
        //检查此次刷新是否已完成6个日志
        checkFinish();
    }

    /**
     * 检查此次刷新是否已完成6个日志
     */
    private void checkFinish() {
        // Counts every checked item; with three groups of two entries, reaching 6 means every
        // group entry is checked.
        int rightNum = 0;
        for (BoxItem s : boxItemList) {
            if (s.isCheck()) rightNum++;
        }
        //完成则移除计时器
        if (rightNum >= 6) {
            // The completion entry is added checked and log polling stops; the lift-info timer
            // keeps running.
            boxItemList.add(new BoxItem(getString(R.string.slow_run_tip4), true));
            boxView.recycleList();
            cancelLogsTimer();
        }
    }

    /**
     * Appends an unchecked timeout entry and stops log polling; the flags and count are reset so
     * that a later refresh starts from scratch, while the shown entries stay until clearBoxView
     * runs.
     */
    private void refreshOutTime() {
        outTimeCount = SCENE4_OUT_TIME;
        boxItemList.add(new BoxItem(getString(R.string.shared_over_time), false));
        boxView.recycleList();
        initLogsFinishList();
        cancelLogsTimer();
    }


    @Override
    protected void refresh(View view) {
        // Rebuilds everything even after step 2 has started; initTimer cancels the old timers
        // first, so repeated refreshes do not stack timers.
        super.refresh(view);
        initAllSteps();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLiftRunStateEventMsg(LiftRunStatusEvent event) {
        UILog.iTag(TAG, "接到onLiftRunStateEventMsg事件--" + event.toString());
        // Only run-status changes matter here; because the subscription is sticky, an event posted
        // before this fragment registered can be delivered at registration.
        if (event.methodName == LiftRunStatusEvent.RunStatusMethod.RUN_STATUS_CHANGE) {
            //第二步尚未启动时才重新初始化所有步骤
            if (stepIndex == 0) {
                initAllSteps();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown unregisters from events, drops queued handler work, resets the flags and then
        // stops both timers.
        super.onDestroy();
        UILog.iTag(TAG, "onDestroy");
        EventUtils.unregisterEvent(this);
        // Passing null removes every pending callback and message on this handler, including
        // posted dealLogsOutTimer runnables.
        mScene4Handler.removeCallbacksAndMessages(null);
        initLogsFinishList();
        cancelAllTimer();
    }

    /**
     * 取消所有计次循环任务
     */
    private void cancelAllTimer() {
        UILog.wTag(TAG, "cancelAllTimer");
        cancelLogsTimer();
        cancelLiftParasTimer();
    }


    /**
     * 取消日志循环线程
     */
    private void cancelLogsTimer() {
        UILog.wTag(TAG, "cancelLogsTimer");
        // The null check lets checkFinish, refreshOutTime, initTimer and onDestroy all call this
        // without cancelling twice.
        if (logTimer != null) {
            logTimer.cancel();
            logTimer = null;
        }
    }

    private void cancelLiftParasTimer() {
        if (liftParasTimer != null) {
            liftParasTimer.cancel();
            liftParasTimer = null;
        }
    }
}
