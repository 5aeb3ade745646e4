/*
 * Checks the preconditions for the up-overspeed test. The base class sends the condition command,
 * and byte 4 (state) and byte 5 (unmet condition number) of each 8-byte reply go to the base state
 * handling. When a condition is unmet, every row is marked passed except the reported one.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew;

import android.util.Log;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.LiftCheckCommand;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseConditionNewFragment;
import cn.elrimex.elevatorexpert.util.DataUtil;

public class UpConditionFragment extends BaseConditionNewFragment {

    private static final String TAG = "DynamicBrakeFrameFragment";

    @Override
    protected int getConditionArray() {
        return R.array.up_overspeed_condition_array;
    }

    @Override
    protected byte[] getCheckConditionCommand() {
        return LiftCheckCommand.UP_OVER_SPEED_CONDITION_COMMAND;
    }

    @Override
    protected void dealLiftCheckResult(byte[] data) {
        if (data == null || data.length != 8) {
            // Null or wrong-length replies are logged as hex and skipped.
            Log.i(TAG, "dealLiftCheckEventMsg: 数据错误" + DataUtil.convertBytes2HEXString(data));
            return;
        }
        dealCheckConditionState(data[4], data[5]);
    }

    @Override
    protected void dealLiftStateChangeIsB(byte currLiftState, byte unMeetConditionNum) {
        Log.i(TAG, "处理条件检测不符合: " + currLiftState + " " + unMeetConditionNum);
        // Resetting all rows first means only the condition named in this reply shows as failed.
        setAllPass();
        setPassByValue(unMeetConditionNum, false);
    }

}
