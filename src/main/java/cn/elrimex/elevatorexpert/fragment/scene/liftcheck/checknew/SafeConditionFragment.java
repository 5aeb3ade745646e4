/*
 * Supplies the interlock condition command and the safe-state condition list to
 * BaseConditionNewFragment. It parses 8-byte replies, taking the state from byte 4 and the
 * sub-state from byte 5. Any other length, or null, is only logged as hex.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checknew;

import android.util.Log;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.LiftCheckCommand;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseConditionNewFragment;
import cn.elrimex.elevatorexpert.util.DataUtil;

public class SafeConditionFragment extends BaseConditionNewFragment {

    private static final String TAG = "SafeConditionFragment";

    @Override
    protected byte[] getCheckConditionCommand() {
        return LiftCheckCommand.INTER_LOCK_CONDITION_COMMAND;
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
        // Resetting all conditions before failing the subState entry leaves only the latest failed
        // condition marked. A condition that failed earlier does not stay marked.
        setAllPass();
        // 子状态对应的条件未通过
        setPassByValue(subState, false);
    }

    @Override
    protected int getConditionArray() {
        return R.array.safe_state_condition_array;
    }
}
