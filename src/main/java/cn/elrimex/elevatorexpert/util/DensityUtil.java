package cn.elrimex.elevatorexpert.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to whole pixels, rounded
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
