/*
 * Runs the balance chain check. With the car stopped at the top or bottom floor, it drives the
 * lift slowly to the other end while sampling position and force, then drives it back and samples
 * the return run. onStartCheck validates the lift state and calls readTopBottomFloor, which hands
 * over to progressControl. progressControl picks the direction and starts a one-second Timer whose
 * readDataTask renews the slow-run command and requests curve data. Replies reach
 * onBalanceParaEventMsg and fill upDataList or downDataList. finishWithData then pairs both runs
 * by position and grades the weight difference between the lowest and highest pairs.
 */
package cn.elrimex.elevatorexpert.fragment.tool.elevatorTest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.command.ReadCurveCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.entity.CalculatedForce;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.PositionForce;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckTypeEnum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.ReadCurveEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.MathExtend;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import com.xuexiang.xutil.data.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 平衡链测试
 */
public class BalanceChainFragment extends BaseElevatorTestFragment {

    private static final int CHECK_PARA = 3;
    private static final String TAG = "BalanceChainFragment";
    /**
     * Drives readDataTask once a second. It is created only in startReadDataTimer, which cancels
     * any previous timer first, and it is cancelled and cleared through cancelReadDataTimer.
     */
    private Timer readDataTimer;
    private static final int READ_DATA_INTERVAL = 1000;
    /**
     * Latches true once the lift is first seen running after a run is commanded. Until then
     * readDataTask only resends the slow-run command, and a stop counts as the end of a run only
     * after this is set. progressControl resets it before each new run.
     */
    private boolean activate = false;
    /**
     * Direction of the current run; it selects both the slow-run command and the list that
     * incoming curve samples are appended to.
     */
    private LiftStatusNum.RunDirection targetDirection = LiftStatusNum.RunDirection.UP;
    /**
     * Raw samples of each run in arrival order; finishWithData relies on the up list running from
     * low to high positions and the down list from high to low.
     */
    private List<PositionForce> upDataList, downDataList;
    /**
     * Last accepted sample position, with 0 meaning none yet. It is reset only when a check
     * starts, so the first sample of the second run is compared with the last sample of the first.
     */
    private float previousPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_balance_chain, container, false);
        mContext = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lets onBalanceParaEventMsg receive curve replies; onDestroy undoes it.
        EventUtils.initEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic slow-run and curve requests so they do not outlive the fragment.
        cancelReadDataTimer();
        EventUtils.unregisterEvent(this);
    }

    @Override
    public void onStartCheck() {
        if (!checkPreCondition()) {
            return;
        }
        setStartEndBtnEnable(false, true);
        // initAllData clears isChecking, so the flag must be set after it; otherwise every curve
        // reply of this check would be discarded.
        initAllData();
        this.isChecking = true;
        addLog(getString(R.string.lift_check_share_start));
        readTopBottomFloor();
    }

    /**
     * Returns false unless the lift is in repair mode, its door is closed and it is not running;
     * the door and running cases show a toast explaining why.
     */
    private boolean checkPreCondition() {
        //检查是否处于检修状态
        if (!LiftStatusNum.isRepairStateToast()) {
            return false;
        }
        //检查门锁状态
        if (liftStatusNum.getDoorStatus() != LiftStatusNum.DoorStatus.CLOSE) {
            ToastUtils.show(R.string.lift_check_share_close_door_tip);
            return false;
        }
        //检查轿厢运行状态
        if (LiftStatusNum.isRunning()) {
            ToastUtils.show(R.string.lift_check_share_state_tip3);
            return false;
        }
        return true;
    }

    private void initAllData() {
        this.activate = false;
        // New lists per check keep samples from an earlier check out of this one; LinkedList
        // preserves arrival order.
        upDataList = new LinkedList<>();
        downDataList = new LinkedList<>();
        previousPosition = 0;
        isChecking = false;
        clearLog();
    }

    private void readTopBottomFloor() {
        PatternParam patternParam = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U1_00.getValue());
        // The reply's flags at indexes 9 and 10 are each combined with the live top or bottom
        // status, so the car counts as being at an end only when both agree.
        sendUtils.readParaCommand(patternParam, packet -> {
            //轿厢须停在最顶层或最底层
            boolean isTop = Packet.getBooleanFromBytes(packet.mData, 9) && LiftStatusNum.onTop();
            boolean isBottom = Packet.getBooleanFromBytes(packet.mData, 10) && LiftStatusNum.onBottom();
            if (!isTop && !isBottom) {
                finishWithError(getString(R.string.lift_check_share_top_bottom_tip2));
            } else {
                progressControl();
            }
        });
    }

    /**
     * Called when a check starts and whenever readDataTask sees the lift stop after running; it
     * decides whether to start the next run or to finish. It returns at once while the lift still
     * moves.
     */
    private void progressControl() {
        if (LiftStatusNum.isRunning()) {
            return;
        }
        // Stopping the timer first keeps readDataTask from renewing the slow-run command while the
        // floor parameter is read.
        cancelReadDataTimer();
        this.activate = false;
        PatternParam patternParam = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U1_00.getValue());
        sendUtils.readParaCommand(patternParam, packet -> {
            //获取最顶层和最底层的层位信号状态
            int topNum = Packet.getBooleanFromBytes(packet.mData, 9) && LiftStatusNum.onTop() ? 1 : 0;
            int bottomNum = Packet.getBooleanFromBytes(packet.mData, 10) && LiftStatusNum.onBottom() ? 1 : 0;
            if (topNum == 0 && bottomNum == 0) {
                finishWithError(getString(R.string.lift_check_share_err_stop));
                return;
            }
            // Both runs have samples, so the check ends; the integer value of F6_03 becomes the
            // flag that flips the sign convention in finishWithData.
            if (upDataList.size() > 0 && downDataList.size() > 0) {
                addLog(topNum != 0 ? getString(R.string.lift_check_share_up_finish) : getString(R.string.lift_check_share_down_finish));
                PatternParam patternParam1 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F6_03.getValue());
                sendUtils.readParaCommand(patternParam1, packet2 -> finishWithData(packet2.getDataInt()));
            } else {
                // At the top with no downward data, the car is sent down; at the bottom with no
                // upward data, it is sent up. A check starting at the top therefore runs down then
                // up, and one starting at the bottom runs up then down.
                if (topNum != 0) {
                    if (downDataList.isEmpty()) {
                        if (upDataList.size() > 0) {
                            addLog(getString(R.string.lift_check_share_up_finish));
                        }
                        targetDirection = LiftStatusNum.RunDirection.DOWN;
                        startReadDataTimer();
                        addLog(getString(R.string.lift_check_share_down_getting));
                        slowRunLift(targetDirection);
                    }
                } else if (upDataList.isEmpty()) {
                    if (downDataList.size() > 0) {
                        addLog(getString(R.string.lift_check_share_down_finish));
                    }
                    targetDirection = LiftStatusNum.RunDirection.UP;
                    startReadDataTimer();
                    addLog(getString(R.string.lift_check_share_up_getting));
                    slowRunLift(targetDirection);
                }
            }
        });
    }

    private void startReadDataTimer() {
        cancelReadDataTimer();
        readDataTimer = new Timer();
        // The first call is immediate (delay 0), then one follows every READ_DATA_INTERVAL ms, on
        // the Timer's own thread rather than the main thread.
        readDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                readDataTask();
            }
        }, 0, READ_DATA_INTERVAL);
    }

    /**
     * On each tick it aborts on a fault. Before motion is seen it recommands the run; while moving
     * it requests one curve sample and renews the command. Once the lift stops after having moved,
     * it hands back to progressControl.
     */
    private void readDataTask() {
        if (LiftStatusNum.isFaultState()) {
            finishWithError(getString(R.string.lift_check_share_fault));
            return;
        }
        if (!activate) {
            this.activate = LiftStatusNum.isRunning();
        }
        if (!activate) {
            slowRunLift(targetDirection);
        } else if (LiftStatusNum.isRunning()) {
            readCurveData();
            slowRunLift(targetDirection);
        } else {
            progressControl();
        }
    }

    private void slowRunLift(LiftStatusNum.RunDirection direction) {
        // Picks the slow-up or slow-down operation code and queues it on DeviceService without
        // waiting for a reply here.
        byte[] commandCode = direction == LiftStatusNum.RunDirection.UP ? OperateCommand.CMD_SLOW_UP : OperateCommand.CMD_SLOW_DOWN;
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, commandCode, null);
        UILog.iTag(TAG, "slowRunLift--" + packet.getAllDataStr());
        DeviceService.getInstance().sendQueueCommand(packet);
    }

    private void readCurveData() {
        // Only requests data; the reply arrives as a ReadCurveEvent handled by
        // onBalanceParaEventMsg.
        sendUtils.readCurveCommand(ReadCurveCommand.POSION_MOMENT);
    }

    /**
     * 异常结果失败
     */
    @Override
    public void finishWithError(String msg) {
        // Cancelled before the base class finishes so that no slow-run command follows an error;
        // finishPass does the same.
        cancelReadDataTimer();
        super.finishWithError(msg);
    }

    /**
     * isUpNarrow is the F6_03 value; 0 and non-zero assign opposite signs to the light and heavy
     * verdicts.
     */
    private void finishWithData(int isUpNarrow) {
        cancelReadDataTimer();
        List<CalculatedForce> resultList = new ArrayList<>();
        List<LinkedHashMap<Float, PositionForce>> dataList = coverUpDataToMap();
        LinkedHashMap<Float, PositionForce> downMap = dataList.get(0);
        LinkedHashMap<Float, PositionForce> upMap = dataList.get(1);
        // Walks the up map in insertion order and keeps only positions the down run also reached.
        // Friction per position is half the absolute difference of the two mean forces; for
        // example, down 10 and up 6 give 2.
        for (Map.Entry<Float, PositionForce> entry : upMap.entrySet()) {
            float position = entry.getKey();
            PositionForce upPiston = entry.getValue();
            PositionForce downPiston = downMap.get(position);
            if (downPiston == null) {
                continue;
            }
            float downForceAvg = downPiston.getForceAvg(), upForceAvg = upPiston.getForceAvg();
            float frictionForceAvg = MathExtend.round(Math.abs((downForceAvg - upForceAvg) / 2), 3);
            CalculatedForce pistonForce = new CalculatedForce(position, downForceAvg, upForceAvg, frictionForceAvg);
            resultList.add(pistonForce);
        }
        // At least five matched positions are required; with fewer, the check fails for lack of
        // data. The first five entries follow the upward run's order, so they are the lowest
        // positions, and the last five are the highest.
        int size = 5;
        if (resultList.size() < size) {
            finishWithError(getString(R.string.lift_check_share_data_get_err1));
            return;
        }
        float downTotal = 0, upTotal = 0, diffForce = 0;
        for (int i = 0; i < size; i++) {
            CalculatedForce upPoint = resultList.get(i);
            // When the downward mean is the larger, downward force minus friction equals the mean
            // of both runs: 10 - 2 = 8 for the pair above. downTotal sums the five lowest pairs
            // and upTotal the five highest.
            downTotal += upPoint.getDownForceAvg() - upPoint.getFrictionAvg();
            CalculatedForce lastPoint = resultList.get(resultList.size() - 1 - i);
            upTotal += lastPoint.getDownForceAvg() - lastPoint.getFrictionAvg();
        }
        // Average gap between the top and bottom sums, rounded to two decimals; for example,
        // upTotal 45 and downTotal 30 give 3.0.
        diffForce = MathExtend.round((upTotal - downTotal) / size, 2);
        addLog(getString(R.string.balance_chain_title1, diffForce));
        float maxFore = 3, overloadValue = 0;
        // The allowed band is ±3. With isUpNarrow 0, a value above 3 is light and one below -3 is
        // heavy; a non-zero flag swaps the signs. overloadValue is the excess beyond the limit:
        // 4.5 gives 1.5, and -5 with flag 0 gives -2.
        if (isUpNarrow == 0 && diffForce > maxFore
                || isUpNarrow != 0 && diffForce < -maxFore) {//偏轻
            finishWithError(getString(R.string.balance_chain_low_weight));
            overloadValue = isUpNarrow == 0 ? diffForce - maxFore : diffForce - (-maxFore);
        } else if (isUpNarrow == 0 && diffForce < -maxFore
                || isUpNarrow != 0 && diffForce > maxFore) {//偏重
            finishWithError(getString(R.string.balance_chain_high_weight));
            overloadValue = isUpNarrow == 0 ? diffForce - (-maxFore) : diffForce - maxFore;
        } else {//合格
            finishPass();
        }
        // Saved for every graded outcome, with overloadValue left at 0 on a pass; the
        // too-few-points error above returns before this.
        LiftCheckReportRepository.saveReportItemValue(LiftCheckTypeEnum.BALANCE_CHAIN.getKey(), String.valueOf(diffForce), String.valueOf(overloadValue));
    }

    @Override
    public void finishPass() {
        cancelReadDataTimer();
        super.finishPass();
    }

    /**
     * Returns the down map at index 0 and the up map at index 1. Each map groups every force read
     * at a position key from parsePositionToKey, so per-position averages can be compared across
     * the runs.
     */
    private List<LinkedHashMap<Float, PositionForce>> coverUpDataToMap() {
        //下行取值
        LinkedHashMap<Float, PositionForce> downDataMap = new LinkedHashMap<>();
        LinkedHashMap<Float, PositionForce> upDataMap = new LinkedHashMap<>();
        float topDownPosition = 0, bottomDownPosition = 0;
        for (int i = 0; i < downDataList.size(); i++) {
            PositionForce point = downDataList.get(i);
            float position = point.getPosition();
            float force = point.getForce();
            float positionValue = parsePositionToKey(position);
            // The downward run starts at the top, so its first key is the highest position and its
            // last key the lowest.
            if (i == 0) {
                topDownPosition = positionValue;
            }
            if (i == downDataList.size() - 1) {
                bottomDownPosition = positionValue;
            }
            if (downDataMap.containsKey(positionValue)) {
                PositionForce posForce = downDataMap.get(positionValue);
                posForce.addForceToList(force);
            } else {
                List<Float> forceList = new ArrayList<>();
                forceList.add(force);
                PositionForce posForce = new PositionForce(positionValue, forceList);
                downDataMap.put(positionValue, posForce);
            }
        }
        for (int i = 0; i < upDataList.size(); i++) {
            float position = upDataList.get(i).getPosition();
            float force = upDataList.get(i).getForce();
            // Upward samples within 0.5 of either end of the downward run are dropped, comparing
            // the raw position with the keyed ends. If the down list were empty, both ends would
            // stay 0 and nothing would pass, but finishWithData runs only with both lists
            // non-empty.
            if (position > bottomDownPosition + 0.5f && position < topDownPosition - 0.5f) {
                float positionValue = parsePositionToKey(position);
                if (upDataMap.containsKey(positionValue)) {
                    PositionForce posForce = upDataMap.get(positionValue);
                    posForce.addForceToList(force);
                } else {
                    List<Float> forceList = new ArrayList<>();
                    forceList.add(force);
                    PositionForce posForce = new PositionForce(positionValue, forceList);
                    upDataMap.put(positionValue, posForce);
                }
            }
        }
        return Arrays.asList(downDataMap, upDataMap);
    }

    /**
     * Maps a position onto a 0.05 grid so that readings from both runs meet at the same Float key.
     * The key is the one-decimal rounding plus 0.05, plus a further 0.05 when the raw value is
     * still above it, then rounded to two decimals. For example, if the first rounding turns 3.47
     * into 3.4, the key becomes 3.45 and then, since 3.47 is higher, 3.50.
     */
    private float parsePositionToKey(float position) {
        float positionValue = MathExtend.round(position, 1, 1);
        positionValue += 0.05f;
        positionValue = position > positionValue ? positionValue + 0.05f : positionValue;
        positionValue = MathExtend.round(positionValue, 2, 4);
        return positionValue;
    }

    @Override
    public void onStopCheck() {
        // Clearing isChecking first makes onBalanceParaEventMsg drop any curve reply still
        // arriving.
        this.isChecking = false;
        cancelReadDataTimer();
        finishWithError(getString(R.string.lift_check_share_break));
    }

    private void cancelReadDataTimer() {
        if (readDataTimer != null) {
            readDataTimer.cancel();
            readDataTimer = null;
        }
    }

    /**
     * Sticky, so the latest ReadCurveEvent is also delivered on registration; the isChecking and
     * running guard below keeps such replies out of the lists outside an active run.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBalanceParaEventMsg(ReadCurveEvent event) {
        //曲线数据返回
        if (event.methodName == ReadCurveEvent.ReadCurveMethod.READ_CURVE_RETURN) {
            if (!isChecking || !LiftStatusNum.isRunning()) {
                return;
            }
            Packet packet = event.packet;
            byte[] data = packet.mData;
            // Bytes 0–1 hold the position as an unsigned value, scaled by DataUtil.accuracyData
            // with 2 and rounded to two decimals.
            byte[] positionArr = ArrayUtils.copyOfRange(data, 0, 2);
            long positionL = DataUtil.getLong(positionArr);
            String positionStr = DataUtil.accuracyData(positionL, 2);
            float curNum = MathExtend.round(Float.parseFloat(positionStr), 2, 4);
            // A jump of more than 0.51 from the previous sample aborts the check with the
            // door-shake message; the first sample is exempt because previousPosition starts at 0.
            if (previousPosition != 0 && Math.abs(curNum - previousPosition) > 0.51f) {
                addLog(getString(R.string.lift_check_share_door_shake), BaseElevatorTestFragment.TYPE.ERROR);
                onStopCheck();
                return;
            }
            previousPosition = curNum;
            byte[] forceArr = ArrayUtils.copyOfRange(data, 2, 4);
            long forceL = DataUtil.getInt(forceArr);
            boolean isMinus = false;
            // Bytes 2–3 hold a 16-bit two's-complement force. Values from 32768 up are negative,
            // so 65436 becomes magnitude 100 with a minus sign.
            if (forceL >= 32768) {
                forceL = 65536 - forceL;
                isMinus = true;
            }
            String forceStr = DataUtil.accuracyData(forceL, 2);
            float curForce = Float.parseFloat((isMinus ? "-" : "") + forceStr);
            PositionForce pistonForce = new PositionForce(curNum, curForce);
            // targetDirection, set by progressControl before the run, decides which list receives
            // the sample.
            if (targetDirection == LiftStatusNum.RunDirection.UP) {
                upDataList.add(pistonForce);
            } else {
                downDataList.add(pistonForce);
            }
        }
    }
}
