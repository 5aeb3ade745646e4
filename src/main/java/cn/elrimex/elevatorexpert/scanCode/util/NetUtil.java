/*
 * Queries Android connectivity services to report whether the active network, or the network
 * carried in an intent, is connected, and whether Wi-Fi is connected or enabled; it also reads the
 * app's version. Connection checks log an APN label from getApnType. That label is the type name
 * for Wi-Fi, and for mobile it comes from matchAPN, which matches the extra info against fixed
 * carrier APN substrings. setNetworkMethod opens a wireless settings screen and logs the error
 * when that screen can't be launched.
 */
package cn.elrimex.elevatorexpert.scanCode.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import cn.elrimex.elevatorexpert.logs.UILog;

public class NetUtil {

    /**
     * Log tag for the Log.e calls; the APN logging passes its own literal tag.
     */
    private final static String TAG = "CommonUtil";
    // 中国电信
    private final static String CTWAP = "ctwap";
    private final static String CTNET = "ctnet";
    private final static String WAP = "wap";

    // 中国移动
    private static String CMNET = "cmnet";
    private static String CMWAP = "cmwap";

    // 中国联通3G
    private static String GNET_3 = "3gnet";
    private static String GWAP_3 = "3gwap";

    // 中国联通
    private static String UNINET = "uninet";
    private static String UNIWAP = "uniwap";

    /**
     * Holds the version data; callers get the defaults (an empty name and code 0) when the lookup
     * fails or the name is empty.
     */
    public static class MyAppVersion {
        public String versionName = "";
        public int versioncode = 0;
    }

    public static MyAppVersion getAppVersion(Context context) {
        MyAppVersion myappversion = new MyAppVersion();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            myappversion.versionName = info.versionName;
            myappversion.versioncode = info.versionCode;

            // A missing or empty version name resets both fields, so a code is only reported
            // together with a name.
            if (myappversion.versionName == null || myappversion.versionName.length() <= 0) {
                myappversion.versioncode = 0;
                myappversion.versionName = "";
            }
        } catch (Exception e) {
            // Any failure, such as the package not being found, is logged and the defaults are
            // returned.
            Log.e(TAG,"Exception",e);

        }

        return myappversion;
    }

    public static boolean isNetworkConnected(Intent intent) {
        // Reads the network info carried by a connectivity-change broadcast; when that info is
        // absent, the network counts as disconnected.
        NetworkInfo info = intent
                .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (info != null) {
            // getApnType may return null here, which is concatenated as the text "null"; the label
            // only affects the log.
            UILog.iTag("CommonUtil","APN类型--" + getApnType(info));
            return info.isConnected();
        }
        return false;
    }

    /**
     * 获取当前的网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            UILog.iTag("CommonUtil","APN类型" + getApnType(info));
            return info.isConnected();
        }
        return false;
    }

    /*
     * 判断网络是否有使用权
     */
    @SuppressLint("MissingPermission")
    public static boolean isConnectAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            // Unlike isNetworkConnected, this checks isAvailable, which reports whether
            // connectivity is possible rather than whether it is established.
            return connectivity.getActiveNetworkInfo().isAvailable();
        } else {
            return false;
        }
    }

    /**
     * 网络设置方式
     *
     * @param context
     */
    public static void setNetworkMethod(final Context context) {
        final Intent intent = new Intent();
        // Targets the system settings app's wireless screen by explicit component; if that
        // activity is missing or not allowed, the exception is logged and nothing opens.
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings"));
        intent.setAction(Intent.ACTION_VIEW);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "Exception", e);
        }
    }

    /**
     * 获取APN
     *
     * @param apn 接入点名称
     * @return interAPN
     */
    private static String matchAPN(String apn) {
        if (TextUtils.isEmpty(apn)) {
            return "";
        }

        // Lowercasing makes the match case-insensitive, and the first fixed substring found wins,
        // so "CMWAP" becomes "cmwap"; unmatched names give "".
        String interAPN = apn.toLowerCase();
        if (interAPN.contains(CMNET)) {
            return CMNET;
        } else if (interAPN.contains(CMWAP)) {
            return CMWAP;
        } else if (interAPN.contains(GNET_3)) {
            return GNET_3;
        } else if (interAPN.contains(GWAP_3)) {
            return GWAP_3;
        } else if (interAPN.contains(UNINET)) {
            return UNINET;
        } else if (interAPN.contains(UNIWAP)) {
            return UNIWAP;
        } else if (interAPN.contains(CTWAP)) {
            return CTWAP;
        } else if (interAPN.contains(CTNET)) {
            return CTNET;
        } else if (interAPN.contains("default")) {
            return "default";
        }
        return "";
    }



    /**
     * 返回APN接入点类型
     *
     * @param info 网络连接状态
     * @return WiFi时为类型名，移动网络时为APN，否则为null
     */
    @SuppressLint("DefaultLocale")
    private static String getApnType(NetworkInfo info) {
        int nType = info.getType();
        // Only connected networks get a label; disconnected networks and types other than Wi-Fi or
        // mobile yield null.
        if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
            if (ConnectivityManager.TYPE_WIFI == nType) {
                return info.getTypeName();
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                return matchAPN(info.getExtraInfo());
            }
        }

        return null;
    }

    /**
     * Resolves the active network's label, returning null when the connectivity service or the
     * active network is missing.
     */
    private static String getApnType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            return getApnType(info);
        }

        return null;
    }

    /**
     * description：判断WiFi是否已连接
     *
     * @param context
     * @return true, if wifi is connected
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the Wi-Fi network specifically, so this can be true even while another network
        // is the active one.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isWifiOpen(Context context) {
        // Uses the application context for the Wi-Fi service and reports whether the radio is
        // enabled, not whether it is connected.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }
}
