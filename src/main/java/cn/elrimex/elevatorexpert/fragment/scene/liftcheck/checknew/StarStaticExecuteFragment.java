/*
 * Drives the static star test run. The base class sends the start command. Each 8-byte event
 * updates the run-state view from bytes 0–3, and byte 4 (the state) with byte 5 (the sub-state)
 * chooses the log entry and outcome. States 0x01–0x04 only log. States 0x07, 0x08, 0x09 and 0x0B
 * show a dialog, save a pass or no-pass report item and end the test. The inherited currLiftState
 * skips repeated states so each transition is handled once.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.LiftCheckCommand;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteNewFragment;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import java.util.Arrays;
import java.util.List;

public class StarStaticExecuteFragment extends BaseExecuteNewFragment {

    private static final String TAG = "StarStaticExecuteFragment";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected List<BaseExecuteFragment.LiftCheckExecuteComponent> getComponentList() {
        return Arrays.asList(BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_ANIM_VIEW,
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_STATE_VIEW,
                BaseExecuteFragment.LiftCheckExecuteComponent.EXECUTE_STATE_VIEW);
    }

    @Override
    protected byte[] getExecuteCommand() {
        // The command the base class sends to start the run.
        return LiftCheckCommand.STAR_STATIC_START_COMMAND;
    }

    @Override
    protected void dealLiftCheckEventMsg(byte[] data) {
        if (data == null || data.length != 8) {
            // Null or wrong-length payloads are logged as hex and dropped.
            Log.i(TAG, "dealLiftCheckEventMsg: 数据错误" + DataUtil.convertBytes2HEXString(data));
            return;
        }

        // 处理运行状态
        updateRunStateView(data[0], data[1], data[2], data[3]);

        // 处理条件检测状态
        dealCheckConditionState(data[4], data[5]);
    }

    /**
     * A state equal to currLiftState does nothing. Example: events with state 0x08, 0x08 save the
     * report only once.
     */
    private void dealCheckConditionState(byte state, byte errorNum) {

        // 相同状态不启用相关操作
        if (currLiftState == state) {
            return;
        }

        switch (state) {
            case 0x01:
            case 0x02:
            case 0x03:
            case 0x04:
                // Progress states add a log line from star_static_state_array, indexed by the
                // state.
                updateExecuteLog(state, R.array.star_static_state_array);
                break;
            case 0x07:
                // Here the state is 0x07, so the dialog uses errorNum with the 0x07 sub-state
                // array and the report is saved as not passed.
                updateExecuteLog(state, R.array.star_static_state_array);

                if (state == 0x07) {
                    showDialogTip(errorNum, R.array.star_static_state_7_sub_state_array);
                } else {
                    showDialogTip(state, R.array.star_static_state_array);
                }

                if (state == 0x08) {
                    LiftCheckReportRepository.saveReportItemPass(getReportKey(), state, errorNum);
                } else {
                    LiftCheckReportRepository.saveReportItemNoPass(getReportKey(), state, errorNum);
                }
                endTest();
                break;
            case 0x08:
            case 0x09:
            case 0x0B:
                // The dialog is indexed by the state itself. 0x08 saves a pass, while 0x09 and
                // 0x0B save a no-pass.
                updateExecuteLog(state, R.array.star_static_state_array);

                if (state == 0x07) {
                    showDialogTip(errorNum, R.array.star_static_state_7_sub_state_array);
                } else {
                    showDialogTip(state, R.array.star_static_state_array);
                }

                if (state == 0x08) {
                    LiftCheckReportRepository.saveReportItemPass(getReportKey(), state, errorNum);
                } else {
                    LiftCheckReportRepository.saveReportItemNoPass(getReportKey(), state, errorNum);
                }
                endTest();
                break;
        }

        // Recorded for every new state, even ones with no matching case.
        currLiftState = state;
    }


}
