/*
 * Every show variant ends in one private method. It builds and shows the toast on the main thread
 * and keeps the last one in a static field, so the next call cancels it first.
 */
package cn.elrimex.elevatorexpert.util;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.xuexiang.xutil.XUtil;

/**
 * 提示工具: shows a toast on the main thread from any thread; a new one replaces the one showing.
 */
public class ToastUtils {

    /**
     * Read and written only inside the task run on the main thread, so calls never race on it.
     */
    private static Toast sToast;

    public static void show(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void show(int resId) {
        show(ResUtils.getString(resId));
    }

    public static void show(int resId, Object... formatArgs) {
        show(ResUtils.getString(resId, formatArgs));
    }

    public static void showLong(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public static void showLong(int resId) {
        showLong(ResUtils.getString(resId));
    }

    /**
     * 顶部显示
     */
    public static void showTop(CharSequence msg, int duration) {
        show(msg, duration, true);
    }

    private static void show(CharSequence msg, int duration, boolean top) {
        // The Toast is created inside the task because makeText needs a thread with a Looper.
        Runnable task = () -> {
            if (sToast != null) {
                sToast.cancel();
            }
            // The application context means the toast holds no activity.
            sToast = Toast.makeText(XUtil.getContext(), msg, duration);
            if (top) {
                sToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            sToast.show();
        };
        // On the main thread the task runs at once; from any other thread it is posted through
        // XUtil.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            XUtil.runOnUiThread(task);
        }
    }
}
