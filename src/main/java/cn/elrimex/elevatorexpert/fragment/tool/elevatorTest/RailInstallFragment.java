/*
 * Runs a rail-installation friction test. After checking that the car is in repair state, the door
 * is closed and the car is stopped, it confirms the car is at the top or bottom, then drives it
 * slowly to the other end. A one-second timer keeps sending the slow-run command and requests
 * curve data, and each curve reply received over EventBus adds a position/force sample to the list
 * for the current direction. When the car stops, progressControl either starts the opposite run
 * or, once both lists hold data, pairs up and down averages by position, takes half their
 * difference as friction, and judges pass or fail. The timer thread, the event handler and
 * progressControl share activate, targetDirection and the two sample lists.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//安装导轨
public class RailInstallFragment extends BaseElevatorTestFragment {
    //读取数据的间隔
    private static final int READ_DATA_INTERVAL = 1000;
    private static final String TAG = "RailInstallFragment";
    //向上/向下开始运动的标志
    private boolean activate = false;
    //电梯行驶方向
    private LiftStatusNum.RunDirection targetDirection = LiftStatusNum.RunDirection.UP;
    //读取程序的变量
    private Timer readDataTimer;
    //一个方向上的数据集
    private List<PositionForce> upDataList;
    /**
     * Filled while targetDirection is DOWN; in coverUpDataToMap its first sample sets the top key
     * and its last sample sets the bottom key.
     */
    private List<PositionForce> downDataList;
    //一个方向上最后位置
    private float previousPosition = 0f;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base initView reads this field, so it must be assigned here.
        view = inflater.inflate(R.layout.fragment_rail_install, container, false);
        mContext = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subscriber is sticky, so registering delivers the latest ReadCurveEvent at once;
        // onBalanceParaEventMsg ignores it unless a check is running.
        EventUtils.initEventBus(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped so no further run commands or curve reads are sent after
        // destruction.
        cancelReadDataTimer();
        EventUtils.unregisterEvent(this);
    }

    @Override
    public void onStartCheck() {
        if (!checkPreCondition()) return;
        setStartEndBtnEnable(false, true);
        // initAllData clears the log and sets isChecking false, so the flag and the start line
        // must come after it.
        initAllData();
        isChecking = true;
        addLog(getString(R.string.lift_check_share_start));
        readTopBottomFloor();
    }

    private boolean checkPreCondition() {
        // Any failed condition cancels the start; the door and running checks show their own
        // toast.
        if (!LiftStatusNum.isRepairStateToast()) return false;
        if (liftStatusNum.getDoorStatus() != LiftStatusNum.DoorStatus.CLOSE) {
            ToastUtils.show(R.string.lift_check_share_close_door_tip);
            return false;
        }
        if (LiftStatusNum.isRunning()) {
            ToastUtils.show(R.string.lift_check_share_state_tip3);
            return false;
        }
        return true;
    }

    private void initAllData() {
        activate = false;
        upDataList = new LinkedList<>();
        downDataList = new LinkedList<>();
        previousPosition = 0f;
        isChecking = false;
        clearLog();
    }

    private void readTopBottomFloor() {
        PatternParam uu00 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U1_00.getValue());
        sendUtils.readParaCommand(uu00, packet -> {
            // Data flag 9 marks top and flag 10 marks bottom, and each counts only when
            // LiftStatusNum agrees.
            boolean onTop = Packet.getBooleanFromBytes(packet.mData, 9);
            onTop = onTop && LiftStatusNum.onTop();
            boolean onBottom = Packet.getBooleanFromBytes(packet.mData, 10);
            onBottom = onBottom && LiftStatusNum.onBottom();
            if (!onTop && !onBottom) {
                finishWithError(getString(R.string.lift_check_share_top_bottom_tip2));
            } else {
                // progressControl reads U1_00 again and picks the first run direction from the
                // result.
                progressControl();
            }
        });
    }

    private void progressControl() {
        // Does nothing while the car is still moving.
        if (LiftStatusNum.isRunning()) return;
        cancelReadDataTimer();
        // Resetting activate means the next run must again observe the car running before samples
        // are read or a stop is treated as the end of a run.
        activate = false;
        //电梯在哪里
        PatternParam uu00 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U1_00.getValue());
        sendUtils.readParaCommand(uu00, packet -> {
            //判断到达顶楼底楼没有
            boolean onTop = Packet.getBooleanFromBytes(packet.mData, 9);
            onTop = onTop && LiftStatusNum.onTop();
            boolean onBottom = Packet.getBooleanFromBytes(packet.mData, 10);
            onBottom = onBottom && LiftStatusNum.onBottom();

            if (!onTop && !onBottom) {
                finishWithError(getString(R.string.lift_check_share_err_stop));
                return;
            }
            // Example starting at the bottom: the up list is empty, so an up run starts; at the
            // top the up list has data and the down list is empty, so a down run starts; back at
            // the bottom both lists have data and the results are computed.
            if (upDataList.size() > 0 && downDataList.size() > 0) {
                addLog(onTop ? getString(R.string.lift_check_share_up_finish) : getString(R.string.lift_check_share_down_finish));
                finishWithData();
            } else {
                if (onTop) {
                    //在顶楼
                    if (downDataList.isEmpty()) {
                        if (upDataList.size() > 0)
                            addLog(getString(R.string.lift_check_share_up_finish));
                        targetDirection = LiftStatusNum.RunDirection.DOWN;
                        startReadDataTimer();
                        addLog(getString(R.string.lift_check_share_down_getting));
                        slowRunLift(targetDirection);
                    }
                } else {
                    //在底楼
                    if (upDataList.isEmpty()) {
                        if (downDataList.size() > 0)
                            addLog(getString(R.string.lift_check_share_down_finish));
                        targetDirection = LiftStatusNum.RunDirection.UP;
                        startReadDataTimer();
                        addLog(getString(R.string.lift_check_share_up_getting));
                        slowRunLift(targetDirection);
                    }
                }
            }
        });
    }

    //启动计时器
    private void startReadDataTimer() {
        // Any earlier timer is cancelled so only one task ever ticks.
        cancelReadDataTimer();
        readDataTimer = new Timer();
        readDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                readDataTask();
            }
        }, 0, READ_DATA_INTERVAL);
    }

    //计时器中的任务
    private void readDataTask() {
        //到达保护点 停止运行
        if (LiftStatusNum.isFaultState()) {
            // A fault is checked first on every tick and ends the test before any command is sent.
            finishWithError(getString(R.string.lift_check_share_fault));
        } else {
            //确认启动
            if (!activate) activate = LiftStatusNum.isRunning();
            if (!activate) {//没有确认启动 持续发送启动指令
                slowRunLift(targetDirection);
            } else {
                if (LiftStatusNum.isRunning()) {//已经启动了 再判断是不是还在运行
                    // While moving, each tick requests one curve sample and repeats the slow-run
                    // command.
                    readCurveData();
                    slowRunLift(targetDirection);
                } else {//启动了，电梯已经停了 流程控制
                    // The car has started and now stopped, so the run is over and control decides
                    // the next step.
                    progressControl();
                }
            }
        }
    }

    private void slowRunLift(LiftStatusNum.RunDirection direction) {
        byte[] commandVal = direction == LiftStatusNum.RunDirection.UP ? OperateCommand.CMD_SLOW_UP : OperateCommand.CMD_SLOW_DOWN;
        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, commandVal, null);
        UILog.iTag(TAG, "slowRunLift--" + packet.getAllDataStr());
        // The command is queued through DeviceService rather than sent through sendUtils.
        DeviceService.getInstance().sendQueueCommand(packet);
    }

    private void readCurveData() {
        // The reply arrives as a ReadCurveEvent and is handled by onBalanceParaEventMsg.
        sendUtils.readCurveCommand(ReadCurveCommand.POSION_MOMENT);
    }

    @Override
    public void finishWithError(String errMsg) {
        // The timer is stopped before the base class logs the error so no further ticks follow.
        cancelReadDataTimer();
        super.finishWithError(errMsg);
    }

    private void finishWithData() {
        cancelReadDataTimer();
        //上下数据合成
        List<CalculatedForce> calculatedForceList = new ArrayList<>();
        List<LinkedHashMap<Float, PositionForce>> mapList = coverUpDataToMap();
        float multiFriction = 0;//摩擦总值
        // coverUpDataToMap returns the down map at index 0 and the up map at index 1.
        LinkedHashMap<Float, PositionForce> downMap = mapList.get(0);
        LinkedHashMap<Float, PositionForce> upMap = mapList.get(1);
        for (Map.Entry<Float, PositionForce> entry : upMap.entrySet()) {
            float position = entry.getKey();
            PositionForce upPos = entry.getValue();
            PositionForce downPos = downMap.get(position);
            // Only positions found in both maps are compared; up positions with no down match are
            // skipped.
            if (downPos == null) continue;
            float downForce = downPos.getForceAvg();
            float upForce = upPos.getForceAvg();
            // Friction is half the gap between the average forces, rounded to 3 decimals; for
            // example down 120.4 and up 100.0 give 10.2.
            float friction = MathExtend.round(Math.abs((downForce - upForce) / 2), 3);
            CalculatedForce calculatedForce = new CalculatedForce(position, downForce, upForce, friction);
            calculatedForceList.add(calculatedForce);
            multiFriction += friction;
        }


        if (calculatedForceList.size() == 0) {
            finishWithError(getString(R.string.rail_install_error1));
        } else {
            // Each friction is already non-negative, so this is the plain mean over matched
            // positions.
            float avgFriction = Math.abs(multiFriction) / calculatedForceList.size();
            OptionalDouble maxFriction = calculatedForceList.stream().mapToDouble(CalculatedForce::getFrictionAvg).max();
            OptionalDouble minFriction = calculatedForceList.stream().mapToDouble(CalculatedForce::getFrictionAvg).min();
            addLog(getString(R.string.rail_install_title1, MathExtend.round(avgFriction, 2)));
            addLog(getString(R.string.lift_check_share_friction_max, MathExtend.round(maxFriction.isPresent() ? maxFriction.getAsDouble() : 0.0, 2)));
            addLog(getString(R.string.lift_check_share_friction_min, MathExtend.round(minFriction.isPresent() ? minFriction.getAsDouble() : 0.0, 2)));
            boolean pass = true;//通过标准
            for (CalculatedForce f : calculatedForceList) {
                // Only points above the mean count; with a mean of 12, a point at 17.5 fails while
                // 17 does not, because the difference must exceed 5.
                if (f.getFrictionAvg() - avgFriction > 5) {
                    pass = false;
                    addLog(getString(R.string.rail_install_err_position_force, f.getPosition(), f.getFrictionAvg()), TYPE.ERROR);
                }
            }
            // Passing also requires a mean friction of at most 30.
            if (pass && avgFriction <= 30) {
                finishPass();
                LiftCheckReportRepository.saveReportItemPass(LiftCheckTypeEnum.RAIL_INSTALL.getKey(), -1, -1);
            } else {
                // The empty message makes the base class log its generic error text.
                finishWithError("");
                LiftCheckReportRepository.saveReportItemNoPass(LiftCheckTypeEnum.RAIL_INSTALL.getKey(), -1, -1);
            }
        }
    }

    @Override
    public void finishPass() {
        cancelReadDataTimer();
        super.finishPass();
    }

    private List<LinkedHashMap<Float, PositionForce>> coverUpDataToMap() {
        LinkedHashMap<Float, PositionForce> downMap = new LinkedHashMap<>();
        LinkedHashMap<Float, PositionForce> upMap = new LinkedHashMap<>();

        //下降数据存入downMap 以位置为key 确定顶楼和底楼的位置
        float topPosition = 0f, bottomPosition = 0f;
        // The car runs downward, so the first down sample is at the top and the last is at the
        // bottom.
        for (int i = 0; i < downDataList.size(); i++) {
            PositionForce position = downDataList.get(i);
            float position1 = position.getPosition();
            float force1 = position.getForce();
            float p = parsePositionToKey(position1);

            if (i == 0) topPosition = p;
            if (i == downDataList.size() - 1) bottomPosition = p;

            // Samples that share a key are gathered into one PositionForce, whose getForceAvg is
            // used later.
            if (downMap.containsKey(p)) {
                downMap.get(p).addForceToList(force1);
            } else {
                List<Float> forceList = new ArrayList<>();
                forceList.add(force1);
                downMap.put(p, new PositionForce(p, forceList));
            }
        }
        for (int i = 0; i < upDataList.size(); i++) {
            float position1 = upDataList.get(i).getPosition();
            float force1 = upDataList.get(i).getForce();
            // Up samples are kept only when strictly more than 0.5 inside the down run's end keys;
            // with top 12.35 and bottom 0.05, only positions between 0.55 and 11.85 are kept.
            if (position1 > (bottomPosition + 0.5f) && position1 < (topPosition - 0.5f)) {
                float p = parsePositionToKey(position1);
                if (upMap.containsKey(p)) {
                    upMap.get(p).addForceToList(force1);
                } else {
                    List<Float> forceList = new ArrayList<>();
                    forceList.add(force1);
                    upMap.put(p, new PositionForce(p, forceList));
                }
            }
        }
        return Arrays.asList(downMap, upMap);
    }

    //层站坐标 转换key
    private float parsePositionToKey(float position1) {
        // The position is rounded to one decimal and a midpoint 0.05 above that value is formed.
        // Positions above the midpoint map to midpoint + 0.05 and all others map to the midpoint,
        // so keys always fall on a 0.05 grid.
        float f1_0 = MathExtend.round(position1, 1, 1);
        float midpoint = f1_0 + 0.05f;
        if (position1 > midpoint) f1_0 = midpoint + 0.05f;
        else f1_0 = midpoint;
        return MathExtend.round(f1_0, 2, 4);
    }


    //点击停止的响应
    @Override
    public void onStopCheck() {
        //结束
        isChecking = false;
        // isChecking is cleared first, so curve events arriving meanwhile stop adding samples.
        cancelReadDataTimer();
        finishWithError(getString(R.string.lift_check_share_break));
    }


    private void cancelReadDataTimer() {
        if (readDataTimer != null) {
            readDataTimer.cancel();
            readDataTimer = null;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBalanceParaEventMsg(ReadCurveEvent event) {
        // Only curve replies that arrive while a check is running and the car is moving are used.
        if (event.methodName == ReadCurveEvent.ReadCurveMethod.READ_CURVE_RETURN
                && isChecking
                && LiftStatusNum.isRunning()) {
            dealReceiveCurve(event.packet.mData);
        }
    }

    private void dealReceiveCurve(byte[] mData) {
        // Bytes 0 and 1 hold the position, and accuracyData scales it to two decimals.
        byte[] bytes = {mData[0], mData[1]};
        long positionL = DataUtil.getLong(bytes);
        //转换后保留两位小数，然后转有两个小数的浮点型
        float position = Float.parseFloat(DataUtil.accuracyData(positionL, 2));
        //地址四舍五入
        position = MathExtend.round(position, 2, 4);
        //跳层判断
        if (previousPosition != 0 && Math.abs(position - previousPosition) > 0.51f) {
            addLog(getString(R.string.lift_check_share_door_shake), TYPE.ERROR);
            onStopCheck();
            return;
        }
        previousPosition = position;
        //计算力矩
        byte[] bytes1 = {mData[2], mData[3]};
        long forceL = DataUtil.getInt(bytes1);
        boolean negative = false;//负数处理
        // Bytes 2 and 3 are read as a 16-bit two's-complement value, so raw 65436 becomes a
        // magnitude of 100 with a minus sign added before scaling.
        if (forceL >= 32768) {
            forceL = 65536 - forceL;
            negative = true;
        }
        float force = Float.parseFloat((negative ? "-" : "") + DataUtil.accuracyData(forceL, 2));
        PositionForce positionForce = new PositionForce(position, force);
        // Each sample goes to the list for the current run direction.
        if (targetDirection == LiftStatusNum.RunDirection.UP) {
            upDataList.add(positionForce);
        } else {
            downDataList.add(positionForce);
        }
    }
}
