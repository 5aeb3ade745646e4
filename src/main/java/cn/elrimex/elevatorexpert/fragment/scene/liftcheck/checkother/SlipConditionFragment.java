/*
 * Checks the single slip-test precondition, condition 0, which passes while the lift is in repair
 * state. It is re-evaluated on every lift state update and on each check click, and skipped when
 * deviceConnectToast reports no connection.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseConditionOtherFragment;

/**
 * action 打滑测试前置条件
 */
public class SlipConditionFragment extends BaseConditionOtherFragment {
    private static final String TAG = "SlipConditionFragment";

    @Override
    protected void dealLiftStateUpdate() {
        onCheckConditionClick();
    }

    @Override
    protected void onCheckConditionClick() {
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }

        // 1. 判断电梯是否在检修状态
        setPassByValue(0, LiftStatusNum.isRepairState());
    }

    @Override
    protected int getConditionArray() {
        return R.array.slip_state_array;
    }
}
