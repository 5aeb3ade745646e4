/*
 * Runs the slip-amount test: once the device is connected and the lift is idle and not in repair,
 * the current floor is stored as the start floor and a one-second timer polls lift status on the
 * UI thread. Polling first waits for the lift to start moving, then for it to stop, using isRun to
 * tell the two phases apart. When it stops, the test ends and two parameters are read in sequence
 * to build the result text, which is shown and saved to the report. The timer is replaced on each
 * start and cancelled by endTest.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother;

import android.view.View;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteFragment;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import com.xuexiang.xutil.XUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 打滑量测试
 */
public class SlipValueExecuteFragment extends BaseExecuteFragment {
    private static final String TAG = "SlipValueExecuteFragment";
    private Timer timer;
    private String startFloor = "";
    /**
     * Stays false until a poll sees the lift moving; after that checkTest waits for the stop
     * instead of the start.
     */
    private boolean isRun = false;

    @Override
    protected List<LiftCheckExecuteComponent> getComponentList() {
        return Arrays.asList(LiftCheckExecuteComponent.EXECUTE_ANIM_VIEW, LiftCheckExecuteComponent.EXECUTE_CUSTOM_VIEW);
    }

    @Override
    protected void onStartBtnClick(View view) {
        startSlipValueTest(view);
    }

    private void startSlipValueTest(View view) {
        // On a failed precondition endTest still runs, so any timer left from an earlier start is
        // cancelled.
        if(checkLiftState()){
            startFloor = LiftStatusNum.getInstance().getCurrentFloor();
            isRun = false;
            // Cancelling first keeps a second click from leaving two timers polling at once.
            cancelTimer();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the status check and tip
                    // updates are posted to the UI thread.
                    XUtil.runOnUiThread(() -> checkTest());
                }
            }, 0,1000);
        }else{
            endTest();
        }
    }

    private boolean checkLiftState(){
        // Returns false without showing a slide tip when the device is not connected.
        if(!DeviceServiceUtils.deviceConnect()){
            return false;
        }
        // 拒绝未停止的检查
        if(LiftStatusNum.isRunning()){
            showSlidTip(getString(R.string.lc_cmn_need_free));
            return false;
        }
        // 拒绝非自动状态时的检查
        if(LiftStatusNum.isRepairState()){
            showSlidTip(getString(R.string.lc_cmn_need_auto));
            return false;
        }
        showSlidTip(getString(R.string.lc_slipvalue_toselect));
        return true;
    }

    private void checkTest(){
        if(isRun){
            updateExecuteLog(getString(R.string.lc_cmn_testing));
            showSlidTip(getString(R.string.lc_slipvalue_wait));
            // A stop counts only when the lift is not running and its direction is NONE; either
            // check alone is not enough.
            if(!LiftStatusNum.isRunning() && LiftStatusNum.getInstance().getRunDirection()== LiftStatusNum.RunDirection.NONE){
                // 电梯停止
                endTest();
                // endTest cancels the timer before the read, so a later tick cannot start the
                // result read a second time.
                readResult(LiftStatusNum.getInstance().getCurrentFloor());
            }
        }else{
            showSlidTip(getString(R.string.lc_slipvalue_toselect));
            // The start is recognised only when the lift is running and has a direction.
            if(LiftStatusNum.isRunning() && LiftStatusNum.getInstance().getRunDirection()!= LiftStatusNum.RunDirection.NONE){
                // 电梯启动
                isRun = true;
            }
        }
    }

    private void readResult(String endFloor){
        PatternParam uX13 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.UX_13.getValue());
        // UX_14 is read only inside the UX_13 reply, so both values exist when the result is
        // built; slipState is the UX_13 data as a long.
        sendUtils.readParaCommand(uX13,packet -> {
            long slipState = packet.getDataLong();
            PatternParam uX14 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.UX_14.getValue());
            sendUtils.readParaCommand(uX14,packet1 -> {
                // The slip amount comes from UX_14's show value after its reply; a non-numeric
                // value makes parseDouble throw here.
                double slipVal = Double.parseDouble(uX14.getShowValue());
                updateExecuteLog(getString(R.string.lc_cmn_endtest));
                String showVal = String.format("%.2f",slipVal);
                // For example 1.234 becomes "1.23" with the state text; 0 becomes "0.00" and the
                // state text is left out.
                if(slipVal == 0){
                    showSlidTip(getString(R.string.lc_slipvalue_rformat1,startFloor,endFloor,showVal));
                }else{
                    String stateStr = getString(slipState == 0 ? R.string.lc_slipvalue_t0 : R.string.lc_slipvalue_t1);
                    showSlidTip(getString(R.string.lc_slipvalue_rformat2,startFloor,endFloor,stateStr,showVal));
                }
                // The report stores the two-decimal string, not the raw double.
                LiftCheckReportRepository.saveReportItemValue(getReportKey(), showVal,"");
            });
        });
    }

    private void cancelTimer(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void endTest(){
        super.endTest();
        cancelTimer();
    }
}
