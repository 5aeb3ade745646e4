/*
 * Runs the overload test by reading F4-06, setting bit 5 and writing it back, with set_F4_06_05
 * marking that this write was issued. Sticky main-thread EventBus UPDATE_LIFT_STATUS events then
 * record a pass while that flag is set and the speed exceeds 0.1. onPause reads F4-06 again,
 * clears bit 5 and writes it, and the flag drops only when that write is answered. Registration
 * happens in onCreate and removal in onDestroy, so status events are still handled while the
 * screen is paused.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteFragment;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * action 超载检测执行
 */
public class OverLoadExecuteFragment extends BaseExecuteFragment {
    private static final String TAG = "OverLoadExecuteFragment";

    /**
     * 是否 只设置F4-06-5
     */
    private boolean set_F4_06_05 = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties event delivery to the whole
        // fragment lifetime rather than to the visible period.
        EventUtils.initEventBus(this);
    }

    /**
     * Leaving the screen clears F4-06 bit 5 again, but only once a set write has been issued.
     */
    @Override
    public void onPause() {
        super.onPause();
        resetOverLoadPara();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEvent(this);
    }

    @Override
    protected List<LiftCheckExecuteComponent> getComponentList() {
        return Arrays.asList(LiftCheckExecuteComponent.EXECUTE_ANIM_VIEW, LiftCheckExecuteComponent.EXECUTE_STATE_VIEW);
    }

    @Override
    protected void onStartBtnClick(View view) {
        // 开始 超载检测测试
        startOverLoadTest();
    }

    /**
     * action 开始超载测试  手动设置 F4-06-5的值
     */
    private void startOverLoadTest() {
        Log.i(TAG, "startOverLoadTest");
        // The parameter is not null-checked before it is passed to readParaCommand.
        PatternParam paramF406 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue());

        updateExecuteLog(getString(R.string.lc_cmn_testing));

        try {
            // 读F4-06
            sendUtils.readParaCommand(paramF406, packet -> {
                // 设置值
                long paramF406Value = Long.parseLong(paramF406.getShowValue());
                long setData = DataUtil.changeLong(true, paramF406Value, 5);
                UILog.iTag(TAG, "startOverLoadTest: F4_06 old--" + paramF406Value + " F4_06 new--" + setData);

                // F4-06 第5位 设 1
                paramF406.setShowValue(String.valueOf(setData));

                // 写F4-06
                // Set when the write is issued, so a pause before it is acknowledged still resets.
                set_F4_06_05 = true;
                sendUtils.writeParaCommand(paramF406, packet1 -> {
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(R.string.shared_set_fail);
        }
    }


    /**
     * action 重置超载检测参数 重置F4-06-5
     */
    private void resetOverLoadPara() {
        // If no set write was ever issued, F4-06 is left untouched on pause.
        if (!set_F4_06_05) {
            return;
        }
        Log.w(TAG, "resetOverLoadPara");
        PatternParam paramF406 = (PatternParam) DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.F4_06.getValue());

        // 读F4-06
        sendUtils.readParaCommand(paramF406, packet -> {
            try {
                // 设置值
                long paramF406Value = Long.parseLong(paramF406.getShowValue());
                long setData = DataUtil.changeLong(false, paramF406Value, 5);
                Log.i(TAG, "resetOverLoadPara: F4_06 old--" + paramF406Value + " F4_06 new--" + setData);

                // F4-06 第5位 设 0
                paramF406.setShowValue(String.valueOf(setData));

                // 写F4-06
                sendUtils.writeParaCommand(paramF406, packet1 -> {
                    // The flag is cleared only when the write is answered. Without a reply the
                    // next pause tries the reset again, and speed updates keep counting as a pass
                    // meanwhile.
                    set_F4_06_05 = false;
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(R.string.lc_cmn_set_fail);
            }
        });
    }

    /**
     * Because the subscription is sticky, the last UPDATE_LIFT_STATUS event posted before
     * registration is delivered right away in onCreate.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainEventMsg(MainEvent event) {
        Log.i(TAG, "接到onMainEventMsg事件--" + event.toString());
        // requireNonNull throws on a null methodName. Any method other than UPDATE_LIFT_STATUS is
        // only logged.
        if (Objects.requireNonNull((MainEvent.MainMethod) event.methodName) == MainEvent.MainMethod.UPDATE_LIFT_STATUS) {
            // 处理电梯状态更新
            dealOverLoadTest();
        }
    }

    /**
     * action 处理超载测试结果
     */
    private void dealOverLoadTest() {
        // Any status update with speed above 0.1 while the test is running counts as a pass, and
        // each such update logs and saves it again. Other updates record nothing.
        Log.i(TAG, "处理超载测试结果");
        // 超载测试结果
        if (set_F4_06_05 && LiftStatusNum.getInstance().getSpeed() > 0.1f) {
            updateExecuteLog(getString(R.string.lc_overload_pass));
            LiftCheckReportRepository.saveReportItemPass(getReportKey(), -1, -1);
        }
    }
}
