/*
 * Evaluates three value-method slip-test preconditions: condition 0 passes in auto state,
 * condition 1 when the lift is not in fault state, and condition 2 when it is not running. They
 * are recalculated on every lift state update and on each check click, and skipped when
 * deviceConnectToast reports no connection.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseConditionOtherFragment;

/**
 * action 打滑测试数值法前置条件
 */
public class SlipValueConditionFragment extends BaseConditionOtherFragment {
    private static final String TAG = "SlipValueConditionFragment";

    @Override
    protected void dealLiftStateUpdate() {
        onCheckConditionClick();
    }

    @Override
    protected void onCheckConditionClick() {
        // Returning here leaves all three conditions as they were last shown.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }

        // 1. 自动状态
        setPassByValue(0, LiftStatusNum.isAutoState());

        // 2. 电梯故障解除 不在故障状态
        setPassByValue(1, !LiftStatusNum.isFaultState());

        // 3. 不在运行状态
        setPassByValue(2, !LiftStatusNum.isRunning());
    }

    @Override
    protected int getConditionArray() {
        return R.array.slip_value_state_array;
    }
}
