package cn.elrimex.elevatorexpert.util;

import android.content.Context;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;

/**
 * 自学习前的状态检查
 */
public class SelfStudyUtils {

    /**
     * A self-learning run may start only while the car stands still with no fault; otherwise a
     * toast names the run and the reason.
     *
     * @param title the self-learning's name, e.g. "Motor angle self-learning"
     */
    public static boolean checkLiftStatus(Context context, String title) {
        if (LiftStatusNum.isFaultState()) {
            ToastUtils.show(context.getString(R.string.self_study_fault_tip, title, LiftStatusNum.getInstance().getErrStatus()));
            return false;
        }
        if (LiftStatusNum.isRunning()) {
            ToastUtils.show(context.getString(R.string.self_study_running_tip, title));
            return false;
        }
        return true;
    }
}
