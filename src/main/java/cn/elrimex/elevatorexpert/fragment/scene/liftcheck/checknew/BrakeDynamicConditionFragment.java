/*
 * Supplies the dynamic brake check's condition command and condition list to
 * BaseConditionNewFragment, and parses its 8-byte replies. The state is taken from byte 4 and the
 * sub-state from byte 5. Replies of any other length, or null, are only logged as hex.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew;

import android.util.Log;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.LiftCheckCommand;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseConditionNewFragment;
import cn.elrimex.elevatorexpert.util.DataUtil;

public class BrakeDynamicConditionFragment extends BaseConditionNewFragment {

    private static final String TAG = "BrakeDynamicConditionFragment";

    @Override
    protected byte[] getCheckConditionCommand() {
        return LiftCheckCommand.BRAKE_DYNAMIC_CONDITION_COMMAND;
    }

    @Override
    protected void dealLiftCheckResult(byte[] data) {
        // 处理检测条件符合结果
        if (data != null && data.length == 8) {
            byte state = data[4];
            byte substate = data[5];
            dealCheckConditionState(state, substate);
        } else {
            Log.i(TAG, "dealLiftCheckEventMsg: 数据错误" + DataUtil.convertBytes2HEXString(data));
        }
    }

    @Override
    protected void dealLiftStateChangeIsB(byte state, byte subState) {
        Log.i(TAG, "处理条件检测不符合: " + state + " " + subState);
        // When a condition fails, everything is first reset to passed, so a condition that failed
        // earlier does not stay marked. Then only the entry matching subState is set to false.
        setAllPass();
        // 子状态对应的条件未通过
        setPassByValue(subState, false);
    }

    @Override
    protected int getConditionArray() {
        return R.array.brake_dynamic_condition_array;
    }
}
