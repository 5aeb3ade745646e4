/*
 * Runs the balance coefficient test for the elevator. onStartCheck checks the lift state and that
 * parameter F5-00 reads 0. It then confirms that the bottom and top floors can be stopped at, and
 * reads the upper limit to set a narrow position window around the middle of the shaft. After the
 * user picks a load, a 2-second timer drives the car at full run to the opposite terminal and
 * requests position–torque curves, while the main-thread event handler stores in-window samples in
 * one of four load/direction lists. progressControl acts as the state machine that switches
 * direction and load, and finishWithData turns the four force averages into the coefficient and a
 * report item.
 */
package cn.elrimex.elevatorexpert.fragment.tool.elevatorTest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.ItemAdapter;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.command.ReadCurveCommand;
import cn.elrimex.elevatorexpert.commandService.command.WriteInnerCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSelector;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogWeightInput;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.PositionForce;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckTypeEnum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.ReadCurveEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.MathExtend;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.data.ArrayUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * DESC： 平衡系数检测
 */

public class BalanceParaFragment extends BaseElevatorTestFragment {


    private static final String TAG = "BalanceParaFragment";

    /**
     * Period in milliseconds between timer ticks; every tick while moving resends the run command
     * and one curve read request.
     */
    private static final int READ_DATA_INTERVAL = 2000;
    /**
     * Non-null only while a collection run is active; cancelReadDataTimer cancels it and sets it
     * back to null.
     */
    private Timer readDataTimer;

    /**
     * Samples are added on the main thread by dealReceiveCurve and checked for emptiness on the
     * timer thread through progressControl, hence the CopyOnWriteArrayList instances created in
     * initAllData.
     */
    private List<PositionForce> emptyUpData;
    private List<PositionForce> emptyDownData;
    private List<PositionForce> fullUpData;
    private List<PositionForce> fullDownData;

    // 采集数据的高度范围（上限位一半的上下 0.1 之内）
    private float maxTopPos = 0;
    /**
     * Samples are kept only when the position is strictly between maxBottomPos and maxTopPos; both
     * are set by readUpLimit.
     */
    private float maxBottomPos = 0;
    // 电梯是否已开始运行
    private boolean activate = false;
    // 运行的方向，默认上行
    private LiftStatusNum.RunDirection targetDirection = LiftStatusNum.RunDirection.UP;
    // 待检测的负载状态
    private LoadType loadType = LoadType.EMPTY;
    // 设定载重 / 电梯额定载重
    private float personLiftRate = 0f;
    // 电梯额定载重
    private int liftWeight = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_balance_para, container, false);

        mContext = view.getContext();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for the event bus so curve replies reach onBalanceParaEventMsg; onDestroy
        // unregisters after stopping the timer.
        EventUtils.initEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelReadDataTimer();
        EventUtils.unregisterEvent(this);
    }

    /**
     * 开始检测
     */
    @Override
    public void onStartCheck() {

        // Each guard shows its own message and aborts the start.
        if (!DeviceServiceUtils.deviceConnectToast()) return;

        if (!checkPreCondition()) return;

        // 先读取参数，如果不为0，则提示不可以检测
        PatternParam patternParam = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F5_00.getValue());

        // F5-00 must read 0 before the test may run; any other value shows a dialog whose only
        // button leaves this screen through MainActivity.backFrag.
        sendUtils.readParaCommand(patternParam, packet -> {


            if (packet.getDataInt() == 0) {
                // ok
                setStartEndBtnEnable(false, true);

                // initAllData sets isChecking to false, so isChecking must be set to true after it
                // or curve events would be ignored.
                initAllData();

                isChecking = true;

                addLog(getString(R.string.lift_check_share_start));

                // 还需要读一下不停靠楼层
                readUnStopFloor();

            } else {

                MyDialogNormal dialog = dialogUtils.getSingleNoCloseDialogNormal(mContext, getString(R.string.balance_para_tip1));

                dialog.setOnClickBottomListener(() -> {
                    ((MainActivity) getActivity()).backFrag(null);
                    dialog.dismiss();
                }).show();
            }
        });

    }

    /**
     * Checks the conditions in order and stops at the first failure with a toast: auto or
     * special-use mode, then door closed, then car not moving, then car at the top or bottom
     * floor.
     */
    private boolean checkPreCondition() {

        // 自动或专用状态下且门关闭后方可开始检测

        if (!(liftStatusNum.getRunStatus() == LiftStatusNum.LiftRunStatus.AUTO
                || liftStatusNum.getRunStatus() == LiftStatusNum.LiftRunStatus.SPECIAL_USE)) {
            ToastUtils.show(getString(R.string.lift_check_share_state_tip1));
            return false;
        } else if (liftStatusNum.getDoorStatus() != LiftStatusNum.DoorStatus.CLOSE) {
            ToastUtils.show(R.string.lift_check_share_close_door_tip);
            return false;
        }

        // 当前电梯不在运行中且停在顶层或底层
        if (LiftStatusNum.isRunning()) {
            ToastUtils.show(R.string.lift_check_share_state_tip3);
            return false;
        } else if (!(LiftStatusNum.onTop() || LiftStatusNum.onBottom())) {
            ToastUtils.show(R.string.lift_check_share_top_bottom_tip1);
            return false;
        }

        return true;
    }

    /**
     * Each start gets fresh empty lists, so samples from an earlier run never reach the
     * calculation.
     */
    private void initAllData() {
        activate = false;

        emptyUpData = new CopyOnWriteArrayList<>();
        emptyDownData = new CopyOnWriteArrayList<>();
        fullUpData = new CopyOnWriteArrayList<>();
        fullDownData = new CopyOnWriteArrayList<>();

        isChecking = false;

        clearLog();
    }

    /**
     * 读取不停靠楼层并检测
     */
    private void readUnStopFloor() {

        final String paramID = ParaCommand.ParamType.F4_00.getValue();

        PatternParam patternParam = DataPattern.getInstance().getParaMap().get(paramID);

        // 读取楼层停靠设置
        sendUtils.readParaCommand(patternParam, packet -> {

            // Floor stop flags are bits of the value, with bit 0 for the bottom floor; with 20
            // floors the top floor is bit 19.
            long available0_15 = packet.getDataLong();

            // 1 检查1楼、底楼是否可停靠
            boolean bottomCanStop = DataUtil.getBooleanFromNum(available0_15, 0);

            // With more than 32 floors, the top floor's stop flag is taken from F4-01, which holds
            // floors 33 to 64.
            if (liftStatusNum.getTotalFloor() > 32) { // 还需要查看32楼以上的信息

                PatternParam patternParam1 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_01.getValue());

                sendUtils.readParaCommand(patternParam1, packet1 -> {
                    // Example: with 40 floors the top floor flag is bit 7 of the F4-01 value.
                    boolean topCanStop = DataUtil.getBooleanFromNum(packet1.getDataLong(), liftStatusNum.getTotalFloor() - 33);
                    checkUnStopFloor(bottomCanStop, topCanStop);
                });

            } else {
                boolean topCanStop = DataUtil.getBooleanFromNum(available0_15, liftStatusNum.getTotalFloor() - 1);
                checkUnStopFloor(bottomCanStop, topCanStop);
            }
        });
    }

    /**
     * Each false flag reports its own error, so with both false finishWithError runs twice;
     * reading continues only when both floors can stop.
     */
    private void checkUnStopFloor(boolean bottomCanStop, boolean topCanStop) {

        if (!bottomCanStop)
            finishWithError(getString(R.string.lift_check_share_bottom_enable_stop));

        if (!topCanStop)
            finishWithError(getString(R.string.lift_check_share_top_enable_stop));

        if (bottomCanStop && topCanStop) {
            // 没问题，读取上限位
            readUpLimit();
        }
    }

    // 先读上限位
    private void readUpLimit() {

        PatternParam patternParam = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U0_01.getValue());

        sendUtils.readParaCommand(patternParam, packet -> {

            // The limit is taken from the parameter's show value, not from the packet, and parsed
            // as a float.
            String upLimit = patternParam.getShowValue();

            // Example: a show value of 30.00 gives a window from 14.9 to 15.1, so only samples
            // near mid-shaft are recorded.
            maxTopPos = Float.parseFloat(upLimit) / 2 + 0.1f;
            maxBottomPos = Float.parseFloat(upLimit) / 2 - 0.1f;

            showSelectLoadType();

        });
    }

    // 选择负载情况
    private void showSelectLoadType() {

        List<String> list = Arrays.asList(getString(R.string.shared_un_load), getString(R.string.shared_on_load));

        MyDialogSelector<ItemAdapter> dialog = new MyDialogSelector<>(mContext, ItemAdapter.class);

        dialog.setList(list).setCenterTitle(getString(R.string.lift_check_share_select_load))
                .setHideBottomButtons(true).show();

        dialog.getAdapter().setItemListener(item -> {

            // List index 0 is the unloaded entry; any other index selects the loaded test.
            dealDeviceByLoadType(item == 0 ? LoadType.EMPTY : LoadType.FULL);

            dialog.dismiss();
        });

    }

    /**
     * 电梯操控
     */
    private void dealDeviceByLoadType(LoadType loadType) {

        UILog.iTag(TAG, "dealDeviceByLoadType " + loadType);

        // Hopping to the UI thread is required because checkLoadProgress can reach this method
        // from the timer thread, and the dialogs shown next need the UI thread.
        XUtil.runOnUiThread(() -> {

            activate = false;
            this.loadType = loadType;

            if (loadType == LoadType.FULL) {

                // 满载，需输入载荷
                showInputWeightDialog();

            } else {

                showEmptyTipDialog();
            }

        });
    }

    // 输入人员载重 / 电梯额定载重
    private void showInputWeightDialog() {

        new MyDialogWeightInput(mContext)
                .setOnClickBottomListener((personWeight, ratedLoadWeight) -> {

                    MyDialogNormal tips = new MyDialogNormal(mContext).setCenterContent(getString(R.string.balance_para_dialog_tip2));

                    tips.setCenterContent(getString(R.string.balance_para_dialog_tip2)).setOnClickBottomListener(() -> {

                        // Example: 500 entered as person weight and 1000 as rated load give
                        // personLiftRate 0.5 and liftWeight 1000; non-numeric text makes the parse
                        // throw.
                        liftWeight = Integer.parseInt(ratedLoadWeight);

                        personLiftRate = Float.parseFloat(personWeight) / Float.parseFloat(ratedLoadWeight);

                        progressControl();

                        tips.dismiss();
                    }).setSingleBtn(true).setHideCloseBtn(true).show();


                }).setSingleBtn(true).setHideCloseBtn(true)
                .setCenterTitle(getString(R.string.lift_check_share_load_info)).show();
    }

    // 空载提示
    private void showEmptyTipDialog() {

        // After the user confirms the car is empty, the run starts from progressControl.
        MyDialogNormal tips = new MyDialogNormal(mContext);

        tips.setCenterContent(getString(R.string.balance_para_dialog_tip3)).setSingleBtn(true).setHideCloseBtn(true)
                .setOnClickBottomListener(() -> {

                    progressControl();

                    tips.dismiss();
                }).show();

    }

    /**
     * 进度控制，
     * 进度一 - 当前负载：
     * 先检查电梯是否已经上行或下行行程结束，如有未结束，则开始对应方向的上行/下行快速运行轿厢直到顶层/底层，并发起串口曲线读取；
     * 检测到电梯已在顶层/底层且无当前负载的上行下行数据，则开启其他方向的上行/下行快速运行轿厢直到顶层/底层，并发起串口曲线读取；
     * <p>
     * 检查结束后 - 开启进度二
     * <p>
     * 进度二 - 另一负载：
     * - 先检查电梯是否已经上行或下行行程结束，如有未结束，则开始对应方向的上行/下行快速运行轿厢直到顶层/底层，并发起串口曲线读取；
     * - 检测到电梯已在顶层/底层且无当前负载的上行下行数据，则开启其他方向的上行/下行快速运行轿厢直到顶层/底层，并发起串口曲线读取；
     * <p>
     * 检查结束
     */
    private void progressControl() {

        UILog.iTag(TAG, "progressControl");

        // Clearing activate makes the next timer run wait until the car is seen moving before
        // reading curves.
        activate = false;

        // While the car is still moving nothing happens; the running timer calls back here once it
        // stops.
        if (LiftStatusNum.isRunning()) return;

        cancelReadDataTimer();

        boolean onTop = LiftStatusNum.onTop();
        boolean onBottom = LiftStatusNum.onBottom();

        if (!(onTop || onBottom)) {
            // 有不明因素导致停梯
            finishWithError(getString(R.string.lift_check_share_err_stop));
            return;
        }

        String beforeLog = "(" + getLoadTypeDesc() + ") ";

        // At the top with no down data the car is sent down, at the bottom with no up data it is
        // sent up, and any other partial state ends the test through finishWithData.
        if (getUpDataByLoad().isEmpty() || getDownDataByLoad().isEmpty()) {

            if (onTop && getDownDataByLoad().isEmpty()) {

                // 在顶层还没下行

                if (!getUpDataByLoad().isEmpty())
                    addLog(beforeLog + getString(R.string.lift_check_share_up_finish));

                // 下行
                // The direction is set first: the read timer's first tick uses it, and
                // dealReceiveCurve uses it to choose the target list.
                targetDirection = LiftStatusNum.RunDirection.DOWN;
                // Restarting the timer cancels any old one; its first tick runs at once and
                // resends the run command.
                startReadDataTimer();

                addLog(beforeLog + getString(R.string.lift_check_share_down_getting));

                fastRunLiftToTopOrBot(targetDirection);

            } else if (onBottom && getUpDataByLoad().isEmpty()) {
                // 在低层还没上行

                if (!getDownDataByLoad().isEmpty())
                    addLog(beforeLog + getString(R.string.lift_check_share_down_finish));

                // 上行
                targetDirection = LiftStatusNum.RunDirection.UP;
                startReadDataTimer();

                addLog(beforeLog + getString(R.string.lift_check_share_up_getting));

                fastRunLiftToTopOrBot(targetDirection);

            } else {
                // 已经运行到顶层/底层
                finishWithData();
            }

        } else {
            // Both directions are done for this load, so the log names the leg that just ended
            // from the floor the car stopped at.
            addLog(new StringBuilder().append(beforeLog).append(onTop
                    ? getString(R.string.lift_check_share_up_finish)
                    : getString(R.string.lift_check_share_down_finish)).toString());

            // 当前负载的数据都已经读完
            // 查看是否负载状态都检测过
            checkLoadProgress();
        }
    }

    /**
     * Switches to the other load when its two lists are still empty, which opens the matching
     * dialog again; a partial set ends with an empty error message, and four filled lists go to
     * the calculation.
     */
    private void checkLoadProgress() {

        UILog.iTag(TAG, "checkLoadProgress");

        if (loadType == LoadType.EMPTY && fullUpData.isEmpty() && fullDownData.isEmpty()) {
            dealDeviceByLoadType(LoadType.FULL);
        } else if (loadType != LoadType.EMPTY && emptyUpData.isEmpty() && emptyDownData.isEmpty()) {
            dealDeviceByLoadType(LoadType.EMPTY);
        } else if (emptyDownData.isEmpty() || emptyUpData.isEmpty() || fullDownData.isEmpty() || fullUpData.isEmpty()) {
            finishWithError("");
        } else {
            finishWithData();
        }
    }

    private void startReadDataTimer() {

        cancelReadDataTimer();

        readDataTimer = new Timer();

        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                readDataTask();
            }
        };

        // A delay of 0 runs the first tick immediately; ticks then repeat every READ_DATA_INTERVAL
        // on the Timer's own thread.
        readDataTimer.schedule(task, 0, READ_DATA_INTERVAL);
    }

    /**
     * 控制电梯快速上下行 & 发起读取曲线指令
     */
    private void readDataTask() {

        // 1 查看梯况
        if (!checkLiftState()) {
            // A fault state, or a stopped car away from both terminals, aborts the whole test.
            finishWithError(getString(R.string.lift_check_share_lift_err));
            return;
        }

        // 2 处于运行状态则标记为已开始运行
        if (!activate && LiftStatusNum.isRunning())
            activate = true;

        // 3 还未开始运行，继续发送快速运行指令
        if (!activate) {
            // Until motion is seen, each tick repeats the run command so a lost or delayed command
            // is sent again.
            fastRunLiftToTopOrBot(targetDirection);
            return;
        }

        // 4 未停梯，继续读曲线，停梯，走进度控制
        if (LiftStatusNum.isRunning()) {
            // 进行中
            fastRunLiftToTopOrBot(targetDirection);
            // Once moving, each tick keeps the run command active and requests one curve sample;
            // when the car stops, progressControl picks the next leg.
            readCurveData();
        } else { // 梯子停了
            progressControl();
        }
    }

    /**
     * Returns false on a fault, or when the car is neither running nor at the top or bottom floor.
     */
    private boolean checkLiftState() {

        if (LiftStatusNum.isFaultState()) {
            // 梯况异常
            return false;
        } else return LiftStatusNum.isRunning() || LiftStatusNum.onTop() || LiftStatusNum.onBottom();
    }

    private void fastRunLiftToTopOrBot(LiftStatusNum.RunDirection direction) {

        // The target floor index is totalFloor - 1 for up and 0 for down; with 10 floors, up
        // targets index 9.
        byte[] buffer =
                WriteInnerCommand.getWriteInnerData(direction == LiftStatusNum.RunDirection.UP
                        ? liftStatusNum.getTotalFloor() - 1 : 0);

        Packet packet = CommandFactory.getCommand(Packet.DataMeaning.WRITE_INNER_COMMAND, buffer, null);

        DeviceService.getInstance().sendQueueCommand(packet);
    }

    private void readCurveData() {
        // 位置 - 扭矩曲线
        sendUtils.readCurveCommand(ReadCurveCommand.POSION_MOMENT);
    }

    /**
     * The timer is cancelled first so no later tick can issue run commands after the test ends.
     */
    @Override
    public void finishWithError(String tips) {
        cancelReadDataTimer();
        super.finishWithError(tips);
    }

    /**
     * te1 is the unloaded-down average force, te2 unloaded-up, te3 loaded-down and te4 loaded-up;
     * orElse(0) is never used because empty lists are rejected first.
     */
    private void finishWithData() {

        cancelReadDataTimer();

        if (emptyDownData.isEmpty()
                || emptyUpData.isEmpty() || fullDownData.isEmpty() || fullUpData.isEmpty()) {

            finishWithError(getString(R.string.lift_check_share_data_get_err1));

        } else {

            // 计算结果
            float te1 = (float) emptyDownData.stream().mapToDouble(PositionForce::getForce).average().orElse(0);
            float te2 = (float) emptyUpData.stream().mapToDouble(PositionForce::getForce).average().orElse(0);
            float te3 = (float) fullDownData.stream().mapToDouble(PositionForce::getForce).average().orElse(0);
            float te4 = (float) fullUpData.stream().mapToDouble(PositionForce::getForce).average().orElse(0);

            // Equal averages would make a denominator below zero length, so they end the test with
            // an error instead.
            if (te1 == te3 || te2 == te4) {
                finishWithError(getString(R.string.lift_check_share_data_get_err2));
                return;
            }

            float Q1 = (te1 + te2) / (te1 - te3);

            float Q2 = (te1 + te2) / (te2 - te4);

            // Example: te1=30, te2=10, te3=-10, te4=-30 give Q1=1 and Q2=1; with personLiftRate
            // 0.9, (2/4)*0.9*100 = 45.0, which passes.
            float Q = MathExtend.round((Q1 + Q2) / 4 * personLiftRate * 100, 1);

            float exceed = 0;

            // Q outside 0 to 100 is reported as invalid; 40 to 50 inclusive passes.
            if(Q > 100 || Q < 0){
                finishWithError(getString(R.string.balance_para_result_data_err));
            } else if (Q < 40) {
                // Example: Q=35 gives exceed -5, and with liftWeight 1000 the advised value is
                // round(1000*(45-35)/100) = 100.
                exceed = Q - 40;
                addLog(getString(R.string.balance_para_result) + Q + "%");
                addLog(getString(R.string.balance_para_result_small));
                finishWithError(getString(R.string.balance_para_result_big_advise
                        , String.valueOf((int) MathExtend.round(liftWeight * (45 - Q)/100, 0))));

            } else if (Q > 50) {
                // Example: Q=55 gives exceed 5, and with liftWeight 1000 the advised value is
                // round(1000*(55-45)/100) = 100.
                exceed = Q - 50;
                addLog(getString(R.string.balance_para_result) + Q + "%");
                addLog(getString(R.string.balance_para_result_big));
                finishWithError(getString(R.string.balance_para_result_small_advise
                        , String.valueOf((int) MathExtend.round(liftWeight * (Q - 45)/100, 0))));

            } else {
                addLog(getString(R.string.balance_para_result) + Q + "%");
                addLog(getString(R.string.balance_para_result_pass));
                finishPass();
            }

            // 通用格式参数（正值表示超出，负值表示未超出的值），如果检测通过，数字传0。
            if (Q > 100 || Q < 0)
                LiftCheckReportRepository.saveReportItemNoPass(LiftCheckTypeEnum.BALANCE_PARA.getKey(), -1, -1);
            else
                LiftCheckReportRepository.saveReportItemValue(LiftCheckTypeEnum.BALANCE_PARA.getKey(), String.valueOf(Q), String.valueOf(exceed));
        }

    }

    /**
     * Appends every sample of the four lists, one per line, each list under its own header line.
     */
    private void writeTestLog1(StringBuilder stringBuilder) {

        stringBuilder.append("-----------空载上行-----------").append("\n");

        for (PositionForce positionForce : emptyUpData)
            stringBuilder.append(positionForce.toString()).append("\n");

        stringBuilder.append("-----------空载下行-----------").append("\n");

        for (PositionForce positionForce : emptyDownData)
            stringBuilder.append(positionForce.toString()).append("\n");

        stringBuilder.append("-----------带载上行-----------").append("\n");

        for (PositionForce positionForce : fullUpData)
            stringBuilder.append(positionForce.toString()).append("\n");

        stringBuilder.append("-----------带载上行-----------").append("\n");

        for (PositionForce positionForce : fullDownData)
            stringBuilder.append(positionForce.toString()).append("\n");
    }

    /**
     * Appends the intermediate values and the load ratio, then writes the whole text to a fixed
     * file under the SD card path.
     */
    private void writeTestLog2(StringBuilder text, float te1, float te2, float te3, float te4, float Q1, float Q2, float Q) {

        text.append("-------------------------------------------------------").append("\n");

        text.append("te1：").append(te1).append("\n");
        text.append("te2：").append(te2).append("\n");
        text.append("te3：").append(te3).append("\n");
        text.append("te4：").append(te4).append("\n");
        text.append("Q1：").append(Q1).append("\n");
        text.append("Q2：").append(Q2).append("\n");
        text.append("辅助人员载重 / 电梯额定载重：").append(personLiftRate).append("\n");
        text.append("Q：").append(Q).append("\n");

        FileUtils.writeFile(FilePath.SDCARD + "/电梯专家(新)/test1.txt", text.toString(), false);
    }

    @Override
    public void finishPass() {
        cancelReadDataTimer();
        super.finishPass();
    }

    @Override
    public void onStopCheck() {
        // Clearing isChecking first makes onBalanceParaEventMsg drop any curve replies still
        // arriving.
        isChecking = false;
        cancelReadDataTimer();
        finishWithError(getString(R.string.lift_check_share_break));
    }

    public enum LoadType {
        EMPTY,
        FULL
    }

    ////// 读取数据的操作 //////

    private List<PositionForce> getUpDataByLoad() {
        // Both getters choose the list pair by the current loadType, so progressControl always
        // looks at the load being tested.
        return loadType == LoadType.EMPTY ? emptyUpData : fullUpData;
    }

    private List<PositionForce> getDownDataByLoad() {
        return loadType == LoadType.EMPTY ? emptyDownData : fullDownData;
    }

    private String getLoadTypeDesc() {
        return getString(loadType == LoadType.FULL ? R.string.shared_on_load : R.string.shared_un_load);
    }

    /**
     * 取消数据读取任务
     */
    private void cancelReadDataTimer() {
        // Calling it again is harmless: the field is null after the first call, so later calls do
        // nothing.
        if (readDataTimer != null) {
            readDataTimer.cancel();
            readDataTimer = null;
        }
    }


    /**
     * 收到曲线数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBalanceParaEventMsg(ReadCurveEvent tEvent) {
        // The event is delivered on the main thread and is sticky; replies arriving when no check
        // is running or the car has stopped are dropped.
        if (tEvent.methodName == ReadCurveEvent.ReadCurveMethod.READ_CURVE_RETURN) {

            if (!isChecking || !LiftStatusNum.isRunning()) return;

            dealReceiveCurve(tEvent.packet.mData);
        }
    }


    // 处理接收到的数据
    // 收到数据0~1. 当前高度值   2~3.测试模拟轿门位置扭矩值
    private void dealReceiveCurve(byte[] buffer) {
        // 当前电梯的高度
        long positionL = DataUtil.getLong(ArrayUtils.copyOfRange(buffer, 0, 2));

        // Bytes 0–1 hold the height; it is scaled to two decimals by DataUtil.accuracyData and
        // rounded to two places before the window test.
        float posData = MathExtend.round(Float.parseFloat(DataUtil.accuracyData(positionL, 2)), 2, 4);

        if (posData >= maxTopPos || posData <= maxBottomPos) {
            // 不在采集范围内，不记录
            return;
        }

        boolean isNegative = false;
        long forceL = DataUtil.getInt(ArrayUtils.copyOfRange(buffer, 2, 4));

        // Bytes 2–3 are a signed 16-bit value: 0xFF9C (65436) becomes 0x10000 - 65436 = 100 and is
        // stored as -1.00 after scaling.
        if (forceL >= 0x8000) {
            // 高于最大值 - 负数
            forceL = 0x10000 - forceL;
            isNegative = true;
        }

        float fxData = Float.parseFloat((isNegative ? "-" : "") + DataUtil.accuracyData(forceL, 2));

        PositionForce positionForce = new PositionForce(posData, fxData);

        // 记录不同方向的数据
        if (loadType == LoadType.EMPTY) {
            // The list is chosen by the direction set in progressControl, not by the direction the
            // car reports.
            if (targetDirection == LiftStatusNum.RunDirection.UP) {
                emptyUpData.add(positionForce);
            } else {
                emptyDownData.add(positionForce);
            }
        } else {
            if (targetDirection == LiftStatusNum.RunDirection.UP) {
                fullUpData.add(positionForce);
            } else {
                fullDownData.add(positionForce);
            }
        }
    }


}
