/*
 * Reads the screen size in pixels from the context's display metrics, which follow the current
 * configuration.
 */
package cn.elrimex.elevatorexpert.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * in pixels
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
