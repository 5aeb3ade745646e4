package cn.elrimex.elevatorexpert.util;

import com.xuexiang.xutil.XUtil;

public class DensityUtils {

    /**
     * dp to whole pixels, rounded, at the app's screen density
     */
    public static int dp2px(float dpValue) {
        return DensityUtil.dip2px(XUtil.getContext(), dpValue);
    }
}
