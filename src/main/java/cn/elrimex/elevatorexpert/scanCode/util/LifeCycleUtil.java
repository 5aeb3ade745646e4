/*
 * Treats a null, finishing or destroyed activity, or a null fragment or one whose fragmentDestroy
 * reports true, as gone, so callers can skip UI work.
 */
package cn.elrimex.elevatorexpert.scanCode.util;

import android.app.Activity;

import cn.elrimex.elevatorexpert.base.BaseFragment;

public class LifeCycleUtil {
    /**
     * 判断界面是否销毁
     *
     * @return
     */
    public static boolean isDestroy(Activity activity) {
        if (activity == null|| activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    public static boolean isDestroy(BaseFragment fragment) {
        return fragment == null|| fragment.fragmentDestroy();
    }
}
