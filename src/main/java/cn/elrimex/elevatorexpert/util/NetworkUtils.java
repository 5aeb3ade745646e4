/*
 * Reports whether the device is online. It reads the connectivity service through the XUtil
 * application context, so callers need no Context of their own.
 */
package cn.elrimex.elevatorexpert.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xuexiang.xutil.XUtil;

/**
 * 网络状态
 */
public class NetworkUtils {

    /**
     * true when a network is connected
     */
    @SuppressWarnings("deprecation")
    public static boolean isHaveInternet() {
        ConnectivityManager manager = (ConnectivityManager) XUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
