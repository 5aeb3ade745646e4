/*
 * Evaluates two overload-test preconditions on every lift state update and on each check click.
 * Condition 0 passes in repair state, and condition 1 passes only when the weight status is OVER.
 * Nothing is updated when deviceConnectToast reports no connection.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.checkother;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseConditionOtherFragment;

/**
 * action 超载检测前置条件
 */
public class OverLoadConditionFragment extends BaseConditionOtherFragment {
    private static final String TAG = "OverLoadConditionFragment";

    @Override
    protected void dealLiftStateUpdate() {
        onCheckConditionClick();
    }

    @Override
    protected void onCheckConditionClick() {
        // A false result returns before any condition is set, so the previous pass marks stay on
        // screen.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }

        // 0. 电梯检修状态
        setPassByValue(0, LiftStatusNum.isRepairState());

        // 1. 重量检测 是否超载
        setPassByValue(1, LiftStatusNum.getInstance().getWeightStatus() == LiftStatusNum.WeightStatus.OVER);
    }

    @Override
    protected int getConditionArray() {
        return R.array.overload_state_array;
    }
}
