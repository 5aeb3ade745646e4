/*
 * Displays door-related status bits read from a connected controller and refreshes them once a
 * second while the fragment is resumed. onResume shows spinners, starts a repeating
 * java.util.Timer whose ticks call readPara1 and readPara2, and arms a one-shot ten-second
 * timeout. Each read callback extracts bits from the reply's long data and posts a Message to a
 * main-looper Handler, which replaces the matching spinner with the value. The timer thread and
 * the UI thread share the volatile continueReadTimer flag, which DoorStateEvent messages flip to
 * pause or resume reads without stopping the timer. onPause cancels both timers, and onDestroy
 * clears pending messages and unregisters from EventBus.
 */
package cn.elrimex.elevatorexpert.fragment.runData;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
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
import cn.elrimex.elevatorexpert.eventBus.DoorStateEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.MultiLanguageUtils;

import com.wang.avi.AVLoadingIndicatorView;
import com.xuexiang.xui.widget.textview.autofit.AutoFitTextView;
import com.xuexiang.xutil.display.DensityUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门状态 界面
 * U3_00
 * bit 18 光幕
 * bit 07 上限位
 * bit 06 下限位
 * bit 15 超载
 * U1_00
 * bit 30 门锁回路
 */

public class DoorStateFragment extends BaseFragment {

    private static final String TAG = "DoorStateFragment";

    /**
     * Milliseconds (ten seconds) after readDoorState before every spinner is hidden, whether or
     * not any reply arrived.
     */
    private static final int MAX_WAIT_TIME = 10 * 1000;

    /**
     * 更新数据 间隔
     */
    private static final int READ_DOOR_STATE_INTERVAL = 1000;


    /**
     * Value views for the five flags; each is GONE while its spinner runs and is made VISIBLE by
     * an update or by the timeout.
     */
    private TextView mDoorLockTv, mLigntTv, mOpenLimitTv, mCloseLimitTv, mOverloadTv;
    /**
     * One loading spinner per value view; showWaitAv shows them all together, and they are hidden
     * per reply or all at once on timeout.
     */
    private AVLoadingIndicatorView mDoorLockWaitAv, mLightWaitAv, mOpenLimitWaitAv, mCloseLimitWaitAv, mOverloadWaitAv;

    /**
     * Root inflated in onCreateView; initView and initMsgTvSize look up children through this
     * field rather than through the onViewCreated parameter.
     */
    private View view;

    private float textSize = 0f;
    /**
     * Written on the main thread by the EventBus subscriber and read on the Timer's background
     * thread, hence volatile; false makes each tick skip its reads while the timer keeps running.
     */
    private volatile boolean continueReadTimer = true;   //是否继续刷新定时器

    /**
     * 读取数据 超时时间器
     */
    private Timer outTimeTimer;

    /**
     * 重复读数据 定时器
     */
    private Timer readDoorStateTimer;

    /**
     * 更新数据
     */
    private static final int UPDATE_PARA1 = 0;
    /**
     * msg.what codes for mDoorStateHandler: UPDATE_PARA1 carries the door-lock int boxed in obj,
     * UPDATE_PARA2 carries a Bundle of four ints, and all three codes must stay distinct for the
     * switch to route them.
     */
    private static final int UPDATE_PARA2 = 1;

    /**
     * 等待超时
     */
    private static final int WAIT_OUT_TIME = 2;

    /**
     * Sends the parameter read commands; this one instance serves both reads on every tick.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);

    /**
     * Bound to the main looper, so view updates run on the UI thread whatever thread delivers a
     * read callback.
     */
    private final Handler mDoorStateHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            UILog.wTag(TAG,"接收到mDoorStateHandler消息--" + msg.toString());

            // Codes other than the three constants match no case and are ignored.
            switch (msg.what){
                case UPDATE_PARA1:
                    // obj is the Integer boxed in readPara1, so toString yields the extracted bit
                    // value as decimal text.
                    updatePara1(msg.obj.toString());
                    break;
                case UPDATE_PARA2:
                    updatePara2(msg);
                    break;
                case WAIT_OUT_TIME:
                    // The timeout leaves whatever text the value views last held, which is the
                    // layout's text if no reply ever came.
                    hideWaitAv();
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_door_state, container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound here, before onResume calls readDoorState, which touches every
        // spinner and value view.
        initView();

        // Because the subscriber is sticky, registering here at once delivers any sticky
        // DoorStateEvent posted earlier, so a pause posted before this fragment existed still
        // takes effect.
        initEvent();

        /*根据语言修改 状态名称字体大小*/
        initMsgTvSize();

    }

    /**
     * 初始化控件
     */
    private void initView(){

        mDoorLockWaitAv = view.findViewById(R.id.door_lock_circuit_wait);
        mLightWaitAv = view.findViewById(R.id.door_light_curtain_wait);
        mOpenLimitWaitAv = view.findViewById(R.id.door_open_limit_wait);
        mCloseLimitWaitAv = view.findViewById(R.id.door_close_limit_wait);
        mOverloadWaitAv = view.findViewById(R.id.door_overload_wait);


        mDoorLockTv = view.findViewById(R.id.door_lock_circuit_tv);
        mLigntTv = view.findViewById(R.id.door_light_curtain_tv);
        mOpenLimitTv = view.findViewById(R.id.door_open_limit_tv);
        mCloseLimitTv = view.findViewById(R.id.door_close_limit_tv);
        mOverloadTv = view.findViewById(R.id.door_overload_tv);

    }

    /**
     * 根据语言设置状态名控件的大小
     */
    private void initMsgTvSize(){
        // Under simplified Chinese the layout sizes are kept and no label is resized.
        if (MultiLanguageUtils.appLocalLangIsSimpleZH(getContext())){
            return;
        }
        AutoFitTextView door_lock_circuit_msg_af = view.findViewById(R.id.door_lock_circuit_msg);
        // Fitting is enabled on the first label only to read its minimum size, which then becomes
        // the fixed size for all five labels.
        door_lock_circuit_msg_af.enableFit();

        AutoFitTextView door_light_curtain_msg_af = view.findViewById(R.id.door_light_curtain_msg);
        AutoFitTextView door_open_limit_msg_af = view.findViewById(R.id.door_open_limit_msg);
        AutoFitTextView door_close_limit_msg_af = view.findViewById(R.id.door_close_limit_msg);
        AutoFitTextView door_overload_msg_af = view.findViewById(R.id.door_overload_msg);

        // The size is in pixels, so it is logged both raw and converted to dp, and later applied
        // with COMPLEX_UNIT_PX.
        float minTextSize = door_lock_circuit_msg_af.getMinTextSize();
        UILog.wTag(TAG,"initMsgTvSize: px " + minTextSize + "  dp " + DensityUtils.px2dip(minTextSize));
        UILog.wTag(TAG,"initMsgTvSize: " + door_lock_circuit_msg_af.getMaxTextSize());
        UILog.wTag(TAG,"initMsgTvSize: " + door_lock_circuit_msg_af.getMinTextSize());

        // Fitting is turned off on all five labels so the explicit size set below is not
        // recalculated when text changes.
        door_lock_circuit_msg_af.setEnableFit(false);
        door_light_curtain_msg_af.setEnableFit(false);
        door_open_limit_msg_af.setEnableFit(false);
        door_close_limit_msg_af.setEnableFit(false);
        door_overload_msg_af.setEnableFit(false);

        // The pixel unit matches getMinTextSize; a sp or dp unit would scale the already-scaled
        // value a second time.
        door_lock_circuit_msg_af.setTextSize(TypedValue.COMPLEX_UNIT_PX,minTextSize);
        door_light_curtain_msg_af.setTextSize(TypedValue.COMPLEX_UNIT_PX,minTextSize);
        door_open_limit_msg_af.setTextSize(TypedValue.COMPLEX_UNIT_PX,minTextSize);
        door_close_limit_msg_af.setTextSize(TypedValue.COMPLEX_UNIT_PX,minTextSize);
        door_overload_msg_af.setTextSize(TypedValue.COMPLEX_UNIT_PX,minTextSize);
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

        // Polling restarts on every resume and pairs with the cancel in onPause, so a returning
        // fragment builds both timers again.
        readDoorState();
    }

    @Override
    public void onPause() {
        super.onPause();
        UILog.wTag(TAG,"onPause");

        // Stops both timers so no reads are sent while the fragment is not in the foreground.
        unregisterTimer();
    }

    /**
     * 读取 门相关数据
     */
    private void readDoorState(){

        // Without a connected device nothing is scheduled, and the views keep their layout state
        // with no spinners.
        if (!DeviceServiceUtils.deviceConnect()) {
            return;
        }

        UILog.iTag(TAG,"readDoorState");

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

        // Value views are GONE so each spinner takes the slot until its reply or the timeout.
        mDoorLockTv.setVisibility(View.GONE);
        mLigntTv.setVisibility(View.GONE);
        mOpenLimitTv.setVisibility(View.GONE);
        mCloseLimitTv.setVisibility(View.GONE);
        mOverloadTv.setVisibility(View.GONE);

        mDoorLockWaitAv.setVisibility(View.VISIBLE);
        mLightWaitAv.setVisibility(View.VISIBLE);
        mOpenLimitWaitAv.setVisibility(View.VISIBLE);
        mCloseLimitWaitAv.setVisibility(View.VISIBLE);
        mOverloadWaitAv.setVisibility(View.VISIBLE);

    }

    /**
     * 启动 读取数据 定时器
     */
    private void startReadTimer(){
        // unregisterTimer nulls this field after cancel, and a cancelled Timer rejects new tasks
        // with IllegalStateException, so a fresh Timer is created when needed.
        if (readDoorStateTimer == null) {
            readDoorStateTimer = new Timer();
        }

        // Delay 0 runs the first tick at once; with a period, Timer.schedule is fixed-delay, so
        // each later tick comes about 1000 ms after the previous actual run.
        readDoorStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A cleared flag skips both reads but leaves the task scheduled, so setting the
                // flag back resumes reads on the next tick.
                if (!continueReadTimer){
                    return;
                }
                /*获取 U1 00 数据（门回路）电梯运行状态*/
                readPara1();

                /*获取 U3 00 故障参数*/
                readPara2();

            }
        },0,READ_DOOR_STATE_INTERVAL);
    }

    /**
     * 读取 参数 U1 00
     */
    private void readPara1(){
        // Parameter definitions come from the shared DataPattern singleton, keyed by the U1_00
        // type value.
        PatternParam param = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.U1_00.getValue());

        // Only bit 30 of the reply's long data is used here.
        sendUtils.readParaCommand(param, (Packet packet) -> {
            Message message = Message.obtain();

            /*位30-门锁回路*/
            int doorLock = DataUtil.getIntFromNum(packet.getDataLong(),30);

            message.obj = doorLock;
            message.what = UPDATE_PARA1;

            // Queued to the main-looper handler, which passes it to updatePara1.
            mDoorStateHandler.sendMessage(message);

        });
    }

    /**
     * 读取 U3 00 参数
     */
    private void readPara2(){
        // Looked up the same way as in readPara1, keyed by the U3_00 type value.
        PatternParam param = DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.U3_00.getValue());

        // All four flags come from one reply (bits 18, 7, 6 and 15 of the same long), so one
        // message updates them together.
        sendUtils.readParaCommand(param, (Packet packet) -> {
            Message message = Message.obtain();

            /* 位18-光幕 */
            int light = DataUtil.getIntFromNum(packet.getDataLong(),18);

            /* 位07-上限位 */
            int openLimit = DataUtil.getIntFromNum(packet.getDataLong(),7);

            /* 位6-下限位 */
            int closeLimit = DataUtil.getIntFromNum(packet.getDataLong(),6);

            /* 位15-超载 */
            int overload = DataUtil.getIntFromNum(packet.getDataLong(),15);

            // Keys must match those read in updatePara2; a mismatched key reads back there as 0.
            Bundle b = new Bundle();
            b.putInt("light",light);
            b.putInt("open_limit",openLimit);
            b.putInt("close_limit",closeLimit);
            b.putInt("overload",overload);
            message.setData(b);

            message.what = UPDATE_PARA2;

            mDoorStateHandler.sendMessage(message);

        });
    }


    /**
     * 设置 等待超时 定时器
     */
    private void setWaitOutTime(){

        // As with readDoorStateTimer, this field is null after unregisterTimer and so is
        // recreated.
        if (outTimeTimer == null) {
            outTimeTimer = new Timer();
        }

        // Runs once after MAX_WAIT_TIME with no period, and posts WAIT_OUT_TIME even when replies
        // already arrived; in that case it only re-shows views that are already visible.
        outTimeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = WAIT_OUT_TIME;
                mDoorStateHandler.sendMessage(message);
            }
        },MAX_WAIT_TIME);

    }


    /**
     * 取消对 timer的注册
     */
    private void unregisterTimer() {

        UILog.wTag(TAG,"unregisterTimer");

        // Cancelling stops future tasks but does not remove messages already queued on the
        // handler; nulling the fields lets the next readDoorState create fresh timers.
        if (outTimeTimer != null){
            outTimeTimer.cancel();
            outTimeTimer = null;
        }

        if (readDoorStateTimer != null){
            readDoorStateTimer.cancel();
            readDoorStateTimer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        UILog.wTag(TAG,"onStop");
    }

    /**
     * 更新数据 参数一
     * @param doorLock  门锁回路
     */
    private void updatePara1(String doorLock){
        /*门锁 回路数据更新*/
        mDoorLockWaitAv.hide();

        // Only the door-lock pair is swapped here; the other four spinners wait for the U3_00
        // reply.
        mDoorLockTv.setVisibility(View.VISIBLE);
        mDoorLockTv.setText(doorLock);


    }

    /**
     * 更新数据 参数二
     * @param msg message
     */
    private void updatePara2(Message msg){
        // All four spinners are hidden at once because a single U3_00 reply fills all four values.
        mLightWaitAv.hide();
        mOpenLimitWaitAv.hide();
        mCloseLimitWaitAv.hide();
        mOverloadWaitAv.hide();

        Bundle b = msg.getData();

        /*光幕数据 更新*/
        mLigntTv.setVisibility(View.VISIBLE);
        // Bundle.getInt returns 0 for a missing key, so a wrong key shows 0 rather than throwing.
        mLigntTv.setText(String.valueOf(b.getInt("light")));

        /*上限位数据 更新*/
        mOpenLimitTv.setVisibility(View.VISIBLE);
        mOpenLimitTv.setText(String.valueOf(b.getInt("open_limit")));

        /*下限位数据 更新*/
        mCloseLimitTv.setVisibility(View.VISIBLE);
        mCloseLimitTv.setText(String.valueOf(b.getInt("close_limit")));

        /*超载 数据 更新*/
        mOverloadTv.setVisibility(View.VISIBLE);
        mOverloadTv.setText(String.valueOf(b.getInt("overload")));


    }


    /**
     * 隐藏 等待
     */
    private void hideWaitAv(){
        // Called only for the timeout message; it reveals all five value views at once, regardless
        // of which replies arrived.
        mDoorLockTv.setVisibility(View.VISIBLE);
        mLigntTv.setVisibility(View.VISIBLE);
        mOpenLimitTv.setVisibility(View.VISIBLE);
        mCloseLimitTv.setVisibility(View.VISIBLE);
        mOverloadTv.setVisibility(View.VISIBLE);

        mDoorLockWaitAv.hide();
        mLightWaitAv.hide();
        mOpenLimitWaitAv.hide();
        mCloseLimitWaitAv.hide();
        mOverloadWaitAv.hide();

    }

    /**
     * sticky hands over the latest sticky DoorStateEvent at registration, and MAIN runs this on
     * the UI thread, so the flag is always written from that thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onDoorStateEventMsg(final DoorStateEvent event){
        UILog.iTag(TAG,"接到Event事件--" + event.toString());

        // methodName is cast to DoorStateMethod, and the switch dispatches on that value.
        DoorStateEvent.DoorStateMethod method = (DoorStateEvent.DoorStateMethod)event.methodName;

        switch (method){
            case STOP_TIMER:
                // STOP only silences reads; both timers keep running and the timeout still fires.
                this.continueReadTimer = false;
                break;

            case CONTINUE_TIMER:
                this.continueReadTimer = true;
                break;

            case UNREGISTER_TIMER:
                // Cancels both timers; polling starts again only through readDoorState on the next
                // onResume, since CONTINUE_TIMER alone schedules nothing.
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
        // After the superclass call, pending handler messages are removed with a null token so
        // that no queued update or timeout touches views after destruction.
        UILog.wTag(TAG,"onDestroy");
        super.onDestroy();

        /*注销 handler*/
        mDoorStateHandler.removeCallbacksAndMessages(null);

        // Pairs with EventUtils.initEventBus in initEvent.
        EventUtils.unregisterEvent(this);
    }
}
