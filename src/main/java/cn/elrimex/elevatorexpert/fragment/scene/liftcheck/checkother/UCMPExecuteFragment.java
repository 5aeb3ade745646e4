/*
 * Runs the UCMP test by writing 4 to F1_21 and then reading F1_21 back once a second. When the
 * controller reports any value other than 4, polling stops and, two seconds later, the test passes
 * only if the lift's error status equals the ER fault prefix followed by "60". The pass or fail
 * result is logged and saved to the report, then the test ends. Destroying the fragment cancels
 * the timer and clears pending delayed checks.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteFragment;
import cn.elrimex.elevatorexpert.util.HandlerUtils;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description UCMP测试执行
 */
public class UCMPExecuteFragment extends BaseExecuteFragment {
    private static final String TAG = "UCMPExecuteFragment";
    private Timer checkSuccTimer;
    /**
     * Bound to the main looper so the delayed result check runs on the UI thread even though it is
     * posted from a read reply.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected List<LiftCheckExecuteComponent> getComponentList() {
        return Arrays.asList(LiftCheckExecuteComponent.EXECUTE_ANIM_VIEW, LiftCheckExecuteComponent.EXECUTE_STATE_VIEW);
    }

    @Override
    protected void onStartBtnClick(View view) {
        startUCMPTest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling and drops any pending delayed check so neither touches the fragment after
        // it is gone.
        cancelTimer();
        HandlerUtils.clearHandlerAllTasks(handler);
    }

    private void startUCMPTest(){
        Log.i(TAG, "startUCMPTest");
        PatternParam param = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F1_21.getValue());
        // Without an F1_21 entry no write is sent and no timer starts.
        if (param == null){
            return;
        }
        // The value is set on the shared parameter before writing, so the write sends 4.
        param.setShowValue("4");
        sendUtils.writeParaCommand(param);
        startCheckSuccTimer();
        showSlidTip(Arrays.asList(getString(R.string.lc_ucmp_tip1),getString(R.string.lc_ucmp_tip2)));
    }

    private void startCheckSuccTimer(){
        // Any running timer is cancelled first, so pressing start again does not leave two timers
        // polling.
        cancelTimer();
        checkSuccTimer = new Timer();
        checkSuccTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; each tick sends one F1_21 read.
                checkUCMPTestSuccess();
            }
        },0,1000);
    }

    private void checkUCMPTestSuccess(){
        Log.i(TAG, "判断UCMP是否测试成功");
        String errcode = DataPattern.FaultType.ER.getValue()+"60";
        PatternParam f1_21 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F1_21.getValue());
        if (f1_21 == null){
            return;
        }
        sendUtils.readParaCommand(f1_21,packet -> {
            Log.i(TAG, "F1_21: "+packet.getDataLong()+" "+System.currentTimeMillis());
            // A value of 4 means the test is still running, and the timer keeps polling.
            if(packet.getDataLong() != 4){
                cancelTimer();
                // Waits 2000 ms after F1_21 changes before comparing the error status.
                handler.postDelayed(() -> {
                    // The delayed check returns early if the fragment was destroyed during the
                    // wait.
                    if(fragmentDestroy()){
                        return;
                    }
                    // The check passes only on an exact match; for example, with an ER prefix the
                    // required status is that prefix followed by "60".
                    boolean checkPass = TextUtils.equals(LiftStatusNum.getInstance().getErrStatus(),errcode);
                    updateExecuteLog(getString(checkPass ? R.string.lc_cmn_test_success :R.string.lc_cmn_test_fail));
                    if(checkPass){
                        LiftCheckReportRepository.saveReportItemPass(getReportKey(), -1, -1);
                    }else{
                        LiftCheckReportRepository.saveReportItemNoPass(getReportKey(), -1, -1);
                    }
                    endTest();
                },2000);
            }
        });
    }

    private void cancelTimer(){
        if(checkSuccTimer!=null){
            checkSuccTimer.cancel();
            checkSuccTimer = null;
        }
    }
}
