/*
 * Runs the interlock step of a lift check. The base class sends the interlock start command. Each
 * 8-byte event from the device updates the run-state view from bytes 0–3, and byte 4 (the state)
 * with byte 5 (the sub-state) drives tips, the execute log, the report and the end of the test. A
 * main-thread handler shows the confirmation tab 2 s after state 0x05. Its pending tasks are
 * cleared on terminal states and in onDestroy, so the delayed show cannot run afterwards. Choosing
 * a tab records a pass or no-pass report item by hand.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.LiftCheckCommand;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.tab.TabControlView;
import cn.elrimex.elevatorexpert.entity.liftcheck.LiftCheckSelectItem;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteNewFragment;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.HandlerUtils;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import java.util.Arrays;
import java.util.List;

public class SafeExecuteFragment extends BaseExecuteNewFragment {

    private static final String TAG = "DynamicBrakeFrameFragment";
    /**
     * Bound to the main looper, so the delayed task that changes the tab's visibility runs on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TabControlView tabControlView;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any pending 2 s tab-show task, so it cannot touch the view after the fragment is
        // destroyed.
        HandlerUtils.clearHandlerAllTasks(handler);
    }

    @Override
    protected List<BaseExecuteFragment.LiftCheckExecuteComponent> getComponentList() {
        // The select view takes its items from getSelectItem, and the custom view is filled from
        // the layout returned by getExecuteContentLayId.
        return Arrays.asList(BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_ANIM_VIEW,
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_SLID_VIEW,
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_STATE_VIEW,
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_SELECT_VIEW,
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_CUSTOM_VIEW);
    }

    @Override
    protected byte[] getExecuteCommand() {
        return LiftCheckCommand.INTER_LOCK_START_COMMAND;
    }

    @Override
    protected void dealLiftCheckEventMsg(byte[] data) {
        // Only 8-byte payloads are processed. Null or any other length is logged as hex and
        // ignored, so the byte indexes below never go out of range.
        if (data == null || data.length != 8) {
            Log.i(TAG, "dealLiftCheckEventMsg: 数据错误" + DataUtil.convertBytes2HEXString(data));
            return;
        }
        // 处理运行状态
        updateRunStateView(data[0], data[1], data[2], data[3]);
        // 处理条件检测状态
        dealCheckConditionState(data[4], data[5]);
    }


    @Override
    protected void onStartBtnClick(View v) {
        super.onStartBtnClick(v);
        showStartBtn(false);
        showEndBtn(true);
    }

    @Override
    protected void onEndBtnClick(View v) {
        super.onEndBtnClick(v);
        // The end command is sent after the base handling. Then the buttons flip back so a new run
        // can be started.
        sendUtils.sendLiftCheckCommand(LiftCheckCommand.INTER_LOCK_END_COMMAND);
        showStartBtn(true);
        showEndBtn(false);
    }


    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup container) {
        super.initView(view, inflater, container);
        // 初始化TAB
        initTabView(view);
    }

    @Override
    protected List<LiftCheckSelectItem> getSelectItem() {
        // Two options, the first created with true. getSelectIndex later picks the state 0x02 tip:
        // index 0 uses the 02t0 text, any other index uses 02t1.
        return Arrays.asList(new LiftCheckSelectItem(getString(R.string.lc_interlock_car), getString(R.string.lc_interlock_car_tip), true),
                new LiftCheckSelectItem(getString(R.string.lc_interlock_weight), getString(R.string.lc_interlock_weight_tip), false));
    }

    private void initTabView(View view) {
        // 初始化滑动TAB布局
        tabControlView = view.findViewById(R.id.fragment_lift_inter_lock_tab);

        // An exception while registering the listener is only printed, and the tab is then left
        // without a selection handler.
        try {
            tabControlView.setOnTabSelectionChangedListener((curName, lastName) -> {
                // If the connection check returns false, the selection is ignored and nothing is
                // saved.
                if (!DeviceServiceUtils.deviceConnectToast()) {
                    return;
                }

                // Only the tab named by lc_interlock_true records a pass; any other tab records a
                // no-pass. Both pass -1 for state and sub-state, while device-driven saves pass
                // the received bytes.
                if (TextUtils.equals(curName, getString(R.string.lc_interlock_true))) {
                    LiftCheckReportRepository.saveReportItemPass(getReportKey(), -1, -1);
                } else {
                    LiftCheckReportRepository.saveReportItemNoPass(getReportKey(), -1, -1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * currLiftState is shared with the base class. A repeated state returns at once, so each
     * transition logs, saves and ends the test only once. Example: two consecutive events with
     * state 0x08 save one pass.
     */
    private void dealCheckConditionState(byte state, byte errorNum) {

        // 相同状态不启用相关操作
        if (currLiftState == state) {
            return;
        }

        switch (state) {
            case 0x02:
                showSlidTip(getString(getSelectIndex() == 0 ? R.string.lc_r_interlock_02t0 : R.string.lc_r_interlock_02t1));
                updateExecuteLog(state, R.array.safe_state_array);
                break;
            case 0x03:
                showSlidTip(getString(R.string.lc_r_interlock_03t));
                updateExecuteLog(state, R.array.safe_state_array);
                break;
            case 0x04:
                showSlidTip(getString(R.string.lc_r_interlock_04t));
                updateExecuteLog(state, R.array.safe_state_array);
                break;
            case 0x05:
                showSlidTip(getString(R.string.lc_r_interlock_05t));
                updateExecuteLog(state, R.array.safe_state_array);
                // 延时显示确认TAB
                readyShowConfirmTab();
                break;
            case 0x07:
                // In this case the state is 0x07. The dialog therefore explains errorNum through
                // the 0x07 sub-state array, and the report is saved as not passed.
                HandlerUtils.clearHandlerAllTasks(handler);
                // 检测结束隐藏TAB
                tabControlView.setVisibility(View.GONE);

                updateExecuteLog(state, R.array.safe_state_array);

                if (state == 0x07) {
                    showDialogTip(errorNum, R.array.safe_state_7_sub_state_array);
                } else {
                    showSlidTip(getString(R.string.lc_cmn_releasebtn));
                }

                if (state == 0x08) {
                    LiftCheckReportRepository.saveReportItemPass(getReportKey(), state, errorNum);
                } else {
                    LiftCheckReportRepository.saveReportItemNoPass(getReportKey(), state, errorNum);
                }
                endTest();
                break;
            case 0x08:
            case 0x0B:
                // Terminal states: 0x08 shows the release-button tip and saves a pass, while 0x0B
                // shows the same tip and saves a no-pass. Both hide the tab and end the test.
                HandlerUtils.clearHandlerAllTasks(handler);
                // 检测结束隐藏TAB
                tabControlView.setVisibility(View.GONE);

                updateExecuteLog(state, R.array.safe_state_array);

                if (state == 0x07) {
                    showDialogTip(errorNum, R.array.safe_state_7_sub_state_array);
                } else {
                    showSlidTip(getString(R.string.lc_cmn_releasebtn));
                }

                if (state == 0x08) {
                    LiftCheckReportRepository.saveReportItemPass(getReportKey(), state, errorNum);
                } else {
                    LiftCheckReportRepository.saveReportItemNoPass(getReportKey(), state, errorNum);
                }
                endTest();
                break;
            case 0x01:
                // State 0x01 is only logged.
                updateExecuteLog(state, R.array.safe_state_array);
                break;
        }

        // Stored even when no case matched, so an unlisted state such as 0x06 becomes current
        // without any UI change.
        currLiftState = state;
    }

    private void readyShowConfirmTab() {
        // The task waits 2000 ms. Clearing the handler before then keeps the tab hidden.
        handler.postDelayed(() -> tabControlView.setVisibility(View.VISIBLE), 2000);
    }

    @Override
    protected int getExecuteContentLayId() {
        return R.layout.fragment_lift_inter_lock;
    }

}
