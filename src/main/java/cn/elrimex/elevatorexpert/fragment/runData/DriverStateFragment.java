/*
 * Displays the drive's current, voltage and running speed from a connected controller and
 * refreshes them once a second while resumed. onResume shows spinners, starts a repeating
 * java.util.Timer whose ticks send three parameter reads, and arms a one-shot ten-second timeout.
 * Each read callback takes the parameter's show value rather than the reply packet and posts it as
 * a String to a main-looper Handler, which swaps the matching spinner for the text. A volatile
 * flag shared between the timer thread and the UI thread lets DriverStateEvent messages pause or
 * resume reads. onPause cancels both timers, and onDestroy clears pending messages and unregisters
 * from EventBus.
 */
package cn.elrimex.elevatorexpert.fragment.runData;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.DriverStateEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 驱动 界面
 */

public class DriverStateFragment extends BaseFragment {

    private static final String TAG = "DriverStateFragment";

    /**
     * Milliseconds (ten seconds) after readDriverState before every spinner is hidden, regardless
     * of replies.
     */
    private static final int MAX_WAIT_TIME = 10 * 1000;

    /**
     * 更新数据 间隔
     */
    private static final int READ_DRIVER_STATE_INTERVAL = 1000;


    /**
     * Value views; GONE while their spinner runs, VISIBLE after an update or the timeout.
     */
    private TextView mCurrentTv, mVoltageTv, mSpeedTv;
    /**
     * Spinners paired one-to-one with the value views above.
     */
    private AVLoadingIndicatorView mCurrentWaitAv, mVoltageWaitAv, mSpeedWaitAv;

    private View view;
    private Context mContext;
    /**
     * Written on the main thread by the EventBus subscriber and read on the Timer thread, hence
     * volatile; false makes ticks skip reads while the timer keeps running.
     */
    private volatile boolean continueReadTimer = true;   //是否继续刷新定时器

    /**
     * 读取数据 超时时间器
     */
    private Timer outTimeTimer;

    /**
     * 重复读数据 定时器
     */
    private Timer readDriverStateTimer;

    /**
     * 更新数据
     */
    private static final int UPDATE_CURRENT = 0;
    private static final int UPDATE_VOLTAGE = 1;
    /**
     * Each read has its own code so the three values update independently; every update message
     * carries a String in obj, and the codes must stay distinct from WAIT_OUT_TIME.
     */
    private static final int UPDATE_SPEED = 2;

    /**
     * 等待超时
     */
    private static final int WAIT_OUT_TIME = 3;

    /**
     * Sends all three read commands on every tick.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);

    /**
     * Bound to the main looper, so view updates run on the UI thread whatever thread delivers a
     * read callback.
     */
    private final Handler mDriverStateHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            UILog.wTag(TAG,"接收到mDriverStateHandler消息--" + msg.toString());

            switch (msg.what){
                case UPDATE_CURRENT:
                    // obj is already a String, so toString returns it unchanged.
                    updateCurrent(msg.obj.toString());
                    break;

                case UPDATE_VOLTAGE:
                    updateVoltage(msg.obj.toString());
                    break;

                case UPDATE_SPEED:
                    updateSpeed(msg.obj.toString());
                    break;

                case WAIT_OUT_TIME:
                    hideWaitAv();
                    break;

                // Unknown codes are ignored.
                default:
                    break;
            }



        }
    };



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_driver_state, container,false);
        mContext = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before onResume calls readDriverState.
        initView();

        // Because the subscriber is sticky, registering here at once delivers any sticky
        // DriverStateEvent posted earlier.
        initEvent();

    }

    /**
     * 初始化控件
     */
    private void initView(){

        mCurrentWaitAv = view.findViewById(R.id.driver_current_wait);
        mVoltageWaitAv = view.findViewById(R.id.driver_voltage_wait);
        mSpeedWaitAv = view.findViewById(R.id.driver_speed_wait);


        mCurrentTv = view.findViewById(R.id.driver_current_tv);
        mVoltageTv = view.findViewById(R.id.driver_voltage_tv);
        mSpeedTv = view.findViewById(R.id.driver_speed_tv);

    }

    private void initEvent(){
        EventUtils.initEventBus(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        UILog.wTag(TAG,"onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        UILog.wTag(TAG,"onResume");

        // Polling restarts on every resume, pairing with the cancel in onPause.
        readDriverState();
    }

    @Override
    public void onPause() {
        super.onPause();
        UILog.wTag(TAG,"onPause");

        // Stops both timers so no reads are sent while not in the foreground.
        unregisterTimer();

    }

    /**
     * 读取 驱动相关数据
     */
    private void readDriverState(){

        // Without a connected device nothing is scheduled and no spinner is shown.
        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }

        UILog.iTag(TAG,"readDriverState");

        /*展示 等待技术铁*/
        showWaitAv();

        /* 开始 定时器*/
        startReadTimer();

        /*设置 等待定时器*/
        setWaitOutTime();


    }

    /**
     * 展示等待技术铁
     */
    private void showWaitAv(){

        // Value views are GONE so each spinner holds the slot until its reply or the timeout.
        mCurrentTv.setVisibility(View.GONE);
        mVoltageTv.setVisibility(View.GONE);
        mSpeedTv.setVisibility(View.GONE);

        mCurrentWaitAv.setVisibility(View.VISIBLE);
        mVoltageWaitAv.setVisibility(View.VISIBLE);
        mSpeedWaitAv.setVisibility(View.VISIBLE);

    }

    /**
     * 启动 读取数据 定时器
     */
    private void startReadTimer(){
        // Null after unregisterTimer; a cancelled Timer rejects new tasks, so a fresh one is
        // created.
        if (readDriverStateTimer == null) {
            readDriverStateTimer = new Timer();
        }

        // Delay 0 runs the first tick at once, and later ticks come about 1000 ms after the
        // previous actual run (fixed-delay).
        readDriverStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // A cleared flag skips all three reads but keeps the task scheduled, so
                // CONTINUE_TIMER resumes them on the next tick.
                if (!continueReadTimer){
                    return;
                }
                /*获取 U6 05 实际电流*/
                readCurrent();

                /*获取 U6 04 实际电压*/
                readVoltage();

                /*获取 U6 02 当前运行速度*/
                readSpeed();

            }
        },0,READ_DRIVER_STATE_INTERVAL);
    }

    /**
     * 读取 参数 U6 05 实际电流
     */
    private void readCurrent(){
        // Definition taken from the shared DataPattern map, keyed by the U6_05 type value.
        PatternParam param = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.U6_05.getValue());

        // The packet argument is not read; the value is taken from the PatternParam's show value
        // when the callback runs.
        sendUtils.readParaCommand(param, (Packet packet) -> {
            Message message = Message.obtain();

            // The show value is passed through DataUtil.removeUselessZero, and the result is the
            // message text.
            String current = DataUtil.removeUselessZero(param.getShowValue());

            message.obj = current;

            message.what = UPDATE_CURRENT;

            mDriverStateHandler.sendMessage(message);

        });
    }

    /**
     * 读取 参数 U6 04 实际电压
     */
    private void readVoltage(){
        PatternParam param = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.U6_04.getValue());

        // Same flow as readCurrent, keyed by U6_04 and tagged UPDATE_VOLTAGE.
        sendUtils.readParaCommand(param, (Packet packet) -> {
            Message message = Message.obtain();

            String current = DataUtil.removeUselessZero(param.getShowValue());

            message.obj = current;

            message.what = UPDATE_VOLTAGE;

            mDriverStateHandler.sendMessage(message);

        });
    }

    /**
     * 读取 参数 U6 02 当前运行速度
     */
    private void readSpeed(){
        PatternParam param = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.U6_02.getValue());

        // Same flow, keyed by U6_02 and tagged UPDATE_SPEED; updateSpeed later trims the text.
        sendUtils.readParaCommand(param, (Packet packet) -> {
            Message message = Message.obtain();

            String current = DataUtil.removeUselessZero(param.getShowValue());

            message.obj = current;

            message.what = UPDATE_SPEED;

            mDriverStateHandler.sendMessage(message);

        });
    }


    /**
     * 设置 等待超时 定时器
     */
    private void setWaitOutTime(){

        // Recreated after unregisterTimer has cancelled and nulled it.
        if (outTimeTimer == null) {
            outTimeTimer = new Timer();
        }

        // Runs once after MAX_WAIT_TIME and posts WAIT_OUT_TIME even if all replies already
        // arrived.
        outTimeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = WAIT_OUT_TIME;
                mDriverStateHandler.sendMessage(message);
            }
        },MAX_WAIT_TIME);

    }


    /**
     * 取消对 timer的注册
     */
    private void unregisterTimer() {

        UILog.wTag(TAG,"unregisterTimer");

        // Cancel stops future tasks but leaves already-queued handler messages; nulling lets the
        // next readDriverState build fresh timers.
        if (outTimeTimer != null){
            outTimeTimer.cancel();
            outTimeTimer = null;
        }

        if (readDriverStateTimer != null){
            readDriverStateTimer.cancel();
            readDriverStateTimer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        UILog.wTag(TAG,"onStop");
    }

    /**
     * 更新数据 实际电流
     * @param current 实际电流
     */
    private void updateCurrent(String current){
        // Each spinner is hidden as soon as its own reply arrives; the others keep waiting.
        mCurrentWaitAv.hide();

        mCurrentTv.setText(current);
        mCurrentTv.setVisibility(View.VISIBLE);

    }

    /**
     * 更新数据 实际电压
     * @param voltage 实际电压
     */
    private void updateVoltage(String voltage){
        mVoltageWaitAv.hide();

        mVoltageTv.setText(voltage);
        mVoltageTv.setVisibility(View.VISIBLE);

    }

    /**
     * 更新数据 实际速度
     * @param speed 实际速度
     */
    private void updateSpeed(String speed){
        mSpeedWaitAv.hide();

        String showSpeed = speed;
        /*最多显示 7 个字符*/
        if (!TextUtils.isEmpty(speed) && speed.length() > 7){
            showSpeed = speed.substring(0,7);
        }

        mSpeedTv.setText(showSpeed);
        mSpeedTv.setVisibility(View.VISIBLE);

    }


    /**
     * 隐藏 等待
     */
    private void hideWaitAv(){
        // Used only on timeout; reveals all three value views whether or not replies came.
        mCurrentTv.setVisibility(View.VISIBLE);
        mVoltageTv.setVisibility(View.VISIBLE);
        mSpeedTv.setVisibility(View.VISIBLE);

        mCurrentWaitAv.hide();
        mVoltageWaitAv.hide();
        mSpeedWaitAv.hide();

    }

    /**
     * sticky delivers the latest sticky DriverStateEvent at registration, and MAIN runs this on
     * the UI thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onDriverStateEventMsg(final DriverStateEvent event){
        UILog.iTag(TAG,"接到Event事件--" + event.toString());

        DriverStateEvent.DriverStateMethod method = (DriverStateEvent.DriverStateMethod)event.methodName;

        switch (method){
            case STOP_TIMER:
                // STOP only silences reads; both timers keep running and the timeout still fires.
                this.continueReadTimer = false;
                break;

            case CONTINUE_TIMER:
                this.continueReadTimer = true;
                break;

            case UNREGISTER_TIMER:
                // Cancels both timers; only readDriverState on the next onResume schedules them
                // again.
                this.unregisterTimer();
                break;

            default:
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        UILog.wTag(TAG,"onDestroyView");

    }

    @Override
    public void onDestroy() {
        // After the superclass call, queued handler messages are removed so no update touches
        // views after destruction; then EventBus registration is dropped.
        UILog.wTag(TAG,"onDestroy");
        super.onDestroy();

        /*注销 handler*/
        mDriverStateHandler.removeCallbacksAndMessages(null);

        // Pairs with EventUtils.initEventBus in initEvent.
        EventUtils.unregisterEvent(this);
    }
}
