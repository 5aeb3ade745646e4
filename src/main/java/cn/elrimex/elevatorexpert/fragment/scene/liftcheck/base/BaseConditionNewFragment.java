/*
 * Runs a condition test by sending a check command to the device once a second and waiting for a
 * matching reply on the event bus. Any reply whose data meaning is the lift-check command shows
 * the device supports the test and stops the retries. Four timer ticks with no such reply end the
 * attempt with an unsupported toast. Replies whose last two bytes equal the command's first two
 * are passed to the subclass, which can report a state through dealCheckConditionState. That
 * method remembers the last state pair: state 0 passes all rows, and state 11 goes to the
 * subclass.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base;

import android.util.Log;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckConditionItem;
import cn.elrimex.elevatorexpert.eventBus.LiftCheckEvent;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseConditionNewFragment extends BaseConditionFragment {
    private static final String TAG = "BaseConditionNewFragment";

    /**
     * 条件需要等待的设备响应-心跳方式
     */
    private Timer funSupportTimer;

    /**
     * 电梯状态值
     */
    private int conditionState = -1;
    /**
     * 电梯异常值
     */
    private int conditionSubState = -1;
    /**
     * Counts timer ticks that arrive with no support reply; dealDeviceIsSupport resets it to 0.
     */
    private int conditionOutCount = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the retry timer so it does not keep sending after the screen is destroyed.
        cancelFunSupportTimer();
    }

    @Override
    protected void initConditionList() {
        String[] conditionValues = this.getResources().getStringArray(getConditionArray());// 条件--数组
        List<LiftCheckConditionItem> list = new ArrayList<>();// 条件--列表
        for (String value : conditionValues) {
            // Each entry has the form id,text. Entries without a comma are skipped, and only the
            // text up to a second comma is kept. For "3,Door closed" the row gets id 3 and text
            // "Door closed"; a non-numeric id is caught and that entry is dropped.
            if (value.contains(",")) {
                String[] params = value.split(",");
                try {
                    LiftCheckConditionItem item = new LiftCheckConditionItem(Integer.parseInt(params[0]), params[1]);
                    list.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //初始化条件列表
        conditionInitRvAdapter(list);
    }

    @Override
    protected void onCheckConditionClick() {
        byte[] command = getCheckConditionCommand();
        //命令为空不处理, 设备不连接不处理
        if (command != null && command.length > 0 && DeviceServiceUtils.deviceConnectToast()) {
            loadingShow(getString(R.string.lc_cmn_condition_testing));
            //发送指令-搜索设备是否执行
            synchronized (this) {
            // Any earlier timer is cancelled first, so only one test polls at a time.
            cancelFunSupportTimer();

            // The local reference lets each task check whether its timer is still the current one.
            final Timer timer = new Timer();
            this.funSupportTimer = timer;
            //0s后执行 并且 1s执行一次
            funSupportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (BaseConditionNewFragment.this) {
                        // Timer.cancel does not stop a task that is already running, so a task
                        // from a replaced or cancelled timer returns here without counting or
                        // sending.
                        if (funSupportTimer != timer) return;
                        conditionOutCount++;
                        // Ticks run at 0, 1, 2 and 3 seconds. The fourth tick raises the count to
                        // 4 and declares the function unsupported, which also cancels the timer.
                        if (conditionOutCount > 3) dealDeviceIsSupport(false);
                    }
                    sendUtils.sendLiftCheckCommand(getCheckConditionCommand());
                }
            }, 0, 1000);
            }
        }
    }

    /**
     * Sticky, so a reply posted before registration is still delivered; it is handled on the main
     * thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLiftCheckEventMsg(LiftCheckEvent event) {
        Log.i(TAG, "接到onLiftCheckEventMsg事件--" + event.toString());
        if (event.methodName != LiftCheckEvent.LiftCheckMethod.DEAL_LIFT_CHECK_RETURN) {
            return;
        }

        try {
            Log.i(TAG, "准备处理的：" + event.packet.getAllDataStr());
            // A reply belongs to this test only when its last two bytes equal the command's first
            // two. For a command starting A, B, data ending in A, B is passed on, and data shorter
            // than two bytes is ignored.
            byte[] data = event.packet.mData;
            if (event.packet.mDataMeaning == Packet.DataMeaning.LIFT_CHECK_COMMAND.getValue()) {
                // Any lift-check reply counts as support and stops the retries and the loading
                // indicator, even before the suffix check below.
                dealDeviceIsSupport(true);
            }
            //命令为空-不处理；msgData 为空  不处理 ；msgData 最后2位非命令，不处理 -- 能被正确处理
            if (getCheckConditionCommand() == null || getCheckConditionCommand().length < 2
                    || data == null || data.length < 2
                    || !(data[data.length - 2] == getCheckConditionCommand()[0]
                    && data[data.length - 1] == getCheckConditionCommand()[1])) {
                Log.i(TAG, "不是当前要处理的：" + DataUtil.convertBytes2HEXString(getCheckConditionCommand()));
                return;
            }

            //处理控制器返回的测试结果成功or失败
            dealLiftCheckResult(data);
        } catch (Exception e) {
            // Any exception while reading the packet is printed and the event is dropped.
            e.printStackTrace();
        }
    }


    //**************** 以下为 抽象&可复写方法 *****************************************************************************************//

    /**
     * 检测数据校验，失败通知
     *
     * @param content 数据
     */
    protected abstract void dealLiftCheckResult(byte[] content);

    /**
     * 当电梯状态为b时的处理
     *
     * @param liftState    电梯状态 当前一定是b
     * @param liftSubState 电梯异常值
     */
    protected abstract void dealLiftStateChangeIsB(byte liftState, byte liftSubState);

    protected abstract int getConditionArray(); //获取条件列表

    protected abstract byte[] getCheckConditionCommand(); //获取条件检测的命令


    /**
     * 电梯 状态监测
     *
     * @param liftState    电梯状态 0为完全符合
     * @param liftSubState 电梯异常值
     */
    protected void dealCheckConditionState(byte liftState, byte liftSubState) {
        // A repeated report of the same state and sub-state pair is ignored. Both fields start at
        // -1, so the first report is handled unless both bytes are -1.
        Log.i(TAG, "处理条件检测状态1: 原状态 " + this.conditionState + "  新状态 " + liftState);
        Log.i(TAG, "处理条件检测状态2: 原异常值 " + this.conditionSubState + "  新异常值 " + liftSubState);
        //状态一致，不处理
        if (this.conditionState == liftState && this.conditionSubState == liftSubState) return;
        //完全满足
        if (liftState == (byte) 0) {
            Log.i(TAG, "条件完全符合");
            deadLiftStateChangeZero(); //--处理完全满足
        } else if (liftState == 11) {
            Log.i(TAG, "条件不符合");
            // 11 is 0x0B, the state the comments call b.
            dealLiftStateChangeIsB(liftState, liftSubState);
        } else {
            Log.i(TAG, "条件检测状态非0 非b,工作模式设置不通过");

            // Any other state marks only the last row as not passed, which the log text links to
            // the work mode setting.
            List<LiftCheckConditionItem> list = getConditionList();
            setPassByValue(list.size() - 1, false);
        }

        // Stored only after handling, so the next identical pair is skipped.
        this.conditionState = liftState;
        this.conditionSubState = liftSubState;
    }

    /**
     * 处理 当前电梯状态为零时
     */
    public void deadLiftStateChangeZero() {
        setAllPass();
    }


    /**
     * 根据异常值弹出提示
     *
     * @param subState 异常值
     * @param liftStateTips 状态列表，规则： 下标为异常值，内容为提示内容
     */
    protected void showDialogTipBySubState(byte subState, int liftStateTips) {
        // tips is indexed by sub-state. With five tips, sub-state 2 shows tips[2], while sub-state
        // 5 or more is logged and shows nothing.
        String[] tips = getResources().getStringArray(liftStateTips);
        if (tips.length <= subState) {
            Log.i(TAG, "subState超出范围，不做处理: " + subState + " " + tips.length);
            return;
        }
        showDialogTip(tips[subState]);
    }


    /**
     * 处理 设备是否支持当前功能
     *
     * @param isSupport 是否支持
     */
    private synchronized void dealDeviceIsSupport(boolean isSupport) {
        // The unsupported toast is skipped once the fragment is destroyed. The counter, the
        // loading indicator and the timer are reset either way.
        if (!isSupport && !fragmentDestroy()) {
            ToastUtils.show(getString(R.string.lc_cmn_unsupported));
        }
        this.conditionOutCount = 0;
        loadingDismiss();
        cancelFunSupportTimer();
    }

    /**
     * 取消定时器
     */
    private synchronized void cancelFunSupportTimer() {
        Log.i(TAG, "取消定时器 cancelFunSupportTimer");
        if (this.funSupportTimer != null) {
            this.funSupportTimer.cancel();
            this.funSupportTimer = null;
        }
    }

    @Override
    protected void showDialogTip(String content) {
        dialogTip.setCenterContent(content);
        if (dialogTip.isShowing())
            dialogTip.refreshView();
        else dialogTip.show();
    }
}
