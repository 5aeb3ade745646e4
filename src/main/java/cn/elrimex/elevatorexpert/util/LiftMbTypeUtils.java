package cn.elrimex.elevatorexpert.util;

import android.content.Context;

import cn.elrimex.elevatorexpert.fragment.scene.SceneListFragment;

/**
 * The lift type and main-board (motor) type chosen on the scene list's tabs; the values are
 * those of lift_type_value_array and main_board_type_value_array.
 */
public class LiftMbTypeUtils {
    public static final int MB_SYNC = 0;
    public static final int MB_ASYN = 1;
    public static final int LIFT_HOME = 1;

    /**
     * 同步主机 (synchronous motor)
     */
    public static boolean isSyncMB(Context context) {
        return SceneListFragment.mbType == MB_SYNC;
    }

    /**
     * 异步主机 (asynchronous motor)
     */
    public static boolean isAsynMB(Context context) {
        return SceneListFragment.mbType == MB_ASYN;
    }

    /**
     * 家用梯
     */
    public static boolean isHomeLift(Context context) {
        return SceneListFragment.liftType == LIFT_HOME;
    }
}
