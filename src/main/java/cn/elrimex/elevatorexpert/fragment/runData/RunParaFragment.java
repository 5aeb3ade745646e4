/*
 * Shows the device's run time and total run count, read as two parameters, with a spinner over
 * each value until its reply arrives or a ten-second wait runs out. Reads start on each resume and
 * on sticky RunParaEvent posts. Reply callbacks and the timeout task post messages to a
 * main-looper Handler, which alone updates the views. The Timer exists only between onResume and
 * onPause, so a timeout is armed only in that window, and onDestroy drops any queued messages.
 */
package cn.elrimex.elevatorexpert.fragment.runData;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.RunParaEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RunParaFragment extends BaseFragment {
    private static final String TAG = "RunParaFragment";
    private static final int READ_INTERVAL = 1 * 1000;
    /**
     * Ten seconds after a waited read, WAIT_OUT_TIME hides both spinners and shows the text views,
     * even if no reply came.
     */
    private static final int MAX_WAIT_TIME = 10 * 1000;

    private final CommandSendUtils sendUtils = new CommandSendUtils(this);
    private View view;

    private AVLoadingIndicatorView mRunTimeWaitAv;
    private TextView mRunTimeTv;//运行时间

    private AVLoadingIndicatorView mRunCountWaitAv;
    private TextView mRunCountTv;//总梯次

    private Timer outTimeTimer;

    /**
     * On the main looper so the Timer thread and reply callbacks can post here. msg.what is mapped
     * back to a RunParaMethod, and for the two update cases obj carries the display string.
     */
    private final Handler mRunParaHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UILog.wTag(TAG, "接收到mRunParaHandler消息--" + msg.toString());
            RunParaEvent.RunParaMethod type = RunParaEvent.RunParaMethod.getType(msg.what);
            switch (type) {
                case UPDATE_RUN_TIME:
                    updateRunTime(msg.obj.toString());
                    break;
                case UPDATE_RUN_COUNT:
                    updateRunCount(msg.obj.toString());
                    break;
                case WAIT_OUT_TIME:
                    hideWaitAv();
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_run_para, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UILog.wTag(TAG, "onViewCreated: ");
        // initView must come before initEvent, because registering can deliver a sticky event at
        // once, and that event reads into these view fields.
        initView();
        initEvent();
    }

    private void initView() {//初始化view
        mRunTimeWaitAv = view.findViewById(R.id.run_time_wait);
        mRunTimeTv = view.findViewById(R.id.run_time);
        mRunCountWaitAv = view.findViewById(R.id.run_count_wait);
        mRunCountTv = view.findViewById(R.id.run_count);
    }

    private void initEvent() {//初始化事件
        EventUtils.initEventBus(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        UILog.wTag(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        UILog.wTag(TAG, "onResume");
        // The Timer must exist before the read, or setWaitOutTime sees null and arms no timeout.
        initTimer();
        readRunParaWithWait();
    }

    @Override
    public void onPause() {
        super.onPause();
        UILog.wTag(TAG, "onPause");
        // Cancelling drops any pending timeout, so spinners still showing stay up until a reply or
        // the next resume.
        unregisterTimer();
    }


    private void initTimer() {//初始化timer
        // A fresh Timer each resume, since a cancelled Timer rejects new tasks with
        // IllegalStateException.
        outTimeTimer = new Timer();
    }

    /**
     * Does nothing when no device is connected: no spinner and no timeout are set. The timeout is
     * only set while outTimeTimer is non-null, which holds only between onResume and onPause.
     */
    private void readRunParaWithWait() {
        if (!DeviceServiceUtils.deviceConnect())
            return;
        UILog.iTag(TAG, "readRunPara");
        showWaitAv();
        readRunParaNoWait();
        // Armed after both reads are sent, so the ten seconds count from the requests.
        setWaitOutTime();//设置等待时间
    }

    private void readRunParaNoWait() {//读取运行参数
        readRunTime();
        readRunCount();
    }

    private void showWaitAv() {//显示等待进度条
        mRunTimeTv.setVisibility(View.GONE);
        mRunCountTv.setVisibility(View.GONE);
        mRunTimeWaitAv.setVisibility(View.VISIBLE);
        mRunCountWaitAv.setVisibility(View.VISIBLE);
    }

    private void readRunTime() {
        PatternParam runTimeParam = (PatternParam) DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.U4_01.getValue());
        // The packet is unused. The callback posts the display value of the same PatternParam
        // taken from the shared map as UPDATE_RUN_TIME.
        sendUtils.readParaCommand(runTimeParam, packet -> {
            Message runTimeMsg = Message.obtain();
            runTimeMsg.obj = runTimeParam.getShowValue();
            runTimeMsg.what = RunParaEvent.RunParaMethod.UPDATE_RUN_TIME.getValue();
            mRunParaHandler.sendMessage(runTimeMsg);
        });
    }

    private void readRunCount() {
        // Run count is keyed by U4_00, and run time by U4_01 above.
        PatternParam runCountParam = (PatternParam) DataPattern.getInstance().getParaMap()
                .get(ParaCommand.ParamType.U4_00.getValue());
        sendUtils.readParaCommand(runCountParam, packet -> {
            Message runCountMsg = Message.obtain();
            runCountMsg.obj = runCountParam.getShowValue();
            runCountMsg.what = RunParaEvent.RunParaMethod.UPDATE_RUN_COUNT.getValue();
            mRunParaHandler.sendMessage(runCountMsg);
        });
    }

    private void setWaitOutTime() {
        if (outTimeTimer == null)
            return;
        // Each call adds another task to the same Timer. Two waited reads three seconds apart hide
        // the spinners at 10 s and again at 13 s.
        outTimeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //超过最大等待时间之后
                Message waitOutMsg = Message.obtain();
                waitOutMsg.what = RunParaEvent.RunParaMethod.WAIT_OUT_TIME.getValue();
                mRunParaHandler.sendMessage(waitOutMsg);
            }
        }, MAX_WAIT_TIME);
    }


    /**
     * Sticky, so an event posted before registration arrives during onViewCreated. That is before
     * onResume creates the Timer, so such a read gets no timeout.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRunParaEventMsg(RunParaEvent event) {
        // Only the two read methods act here, and any other RunParaMethod value is ignored.
        switch ((RunParaEvent.RunParaMethod) event.methodName) {
            case READ_RUN_PARA_WITH_WAIT:
                readRunParaWithWait();
                break;
            case READ_RUN_PARA_NO_WAIT:
                // Refreshes the values without showing spinners or arming a timeout. Replies
                // simply replace the text.
                readRunParaNoWait();
                break;
        }
    }

    /**
     * Called only on timeout. It reveals both text views, which keep whatever text they last had.
     */
    private void hideWaitAv() {
        mRunTimeWaitAv.hide();
        mRunCountWaitAv.hide();
        mRunTimeTv.setVisibility(View.VISIBLE);
        mRunCountTv.setVisibility(View.VISIBLE);
    }

    /**
     * Each update touches only its own pair, so one value can show while the other spinner still
     * waits.
     */
    private void updateRunTime(String value) {
        mRunTimeWaitAv.hide();
        mRunTimeTv.setText(value);
        mRunTimeTv.setVisibility(View.VISIBLE);
    }

    private void updateRunCount(String value) {
        mRunCountWaitAv.hide();
        mRunCountTv.setText(value);
        mRunCountTv.setVisibility(View.VISIBLE);
    }

    private void unregisterTimer() {
        if (outTimeTimer != null) {
            outTimeTimer.cancel();
            outTimeTimer = null;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        UILog.wTag(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.wTag(TAG, "onDestroy");
        EventUtils.unregisterEvent(this);
        // Clears queued updates and timeouts so none reach the views after destruction.
        mRunParaHandler.removeCallbacksAndMessages(null);
    }


}
