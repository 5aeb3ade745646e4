// Stand-in for XUtil (com.xuexiang.xutil), written from this project's calls.
package com.xuexiang.xutil.display;

import android.content.res.Resources;

/**
 * dp and px conversions with the screen density, rounded to the nearest pixel or dp.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * density() + 0.5F);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / density() + 0.5F);
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
