/*
 * Supplies the static brake check's condition command and condition list to
 * BaseConditionNewFragment. It parses 4-byte replies and hands their state and sub-state on.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew;

import android.util.Log;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.LiftCheckCommand;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseConditionNewFragment;
import cn.elrimex.elevatorexpert.util.DataUtil;

public class BrakeStaticConditionFragment extends BaseConditionNewFragment {
    private static final String TAG = "BrakeStaticConditionFragment";

    @Override
    protected byte[] getCheckConditionCommand() {
        return LiftCheckCommand.BRAKE_STATIC_CONDITION_COMMAND;
    }

    @Override
    protected void dealLiftCheckResult(byte[] data) {
        // 处理检测条件符合结果
        if (data != null && data.length == 4) {
            byte state = data[0];
            byte substate = data[1];
            dealCheckConditionState(state, substate);
        } else {
            Log.i(TAG, "数据错误" + DataUtil.convertBytes2HEXString(data));
        }
    }

    @Override
    protected void dealLiftStateChangeIsB(byte state, byte subState) {
        Log.i(TAG, "处理条件检测不符合: " + state + " " + subState);
        // Resets every condition to passed, then marks only the entry matching subState as failed.
        // This keeps earlier failures from lingering.
        setAllPass();
        // 子状态对应的条件未通过
        setPassByValue(subState, false);
    }

    @Override
    protected int getConditionArray() {
        return R.array.brake_static_condition_array;
    }
}
