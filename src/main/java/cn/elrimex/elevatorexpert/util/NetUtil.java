/*
 * Gathers small network and app helpers: it reads the installed app's version, reports
 * connectivity from either a connectivity broadcast Intent or the system ConnectivityManager,
 * shows a dialog that leads to the system wireless settings, and opens a URL through a chooser.
 * Both connectivity checks log a label from getApnType. For Wi-Fi that label is the type name. For
 * mobile data it is matchAPN's lowercase match of the network's extra info against the constant
 * substrings at the end of the class. isNetworkConnectedToast wraps the Context check and shows a
 * toast when offline.
 */
package cn.elrimex.elevatorexpert.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.logs.UILog;

public class NetUtil {
    private static final String TAG = "CommonUtil";

    /**
     * 获取apk版本相关信息
     */
    public static MyAppVersion getAppVersion(Context context) {
        // Starts from the defaults in MyAppVersion, so a failed package lookup logs the exception
        // and returns an empty name and code 0.
        MyAppVersion myAppVersion =  new MyAppVersion();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            myAppVersion.versionName = packageInfo.versionName;
            myAppVersion.versioncode = packageInfo.versionCode;

            // A missing or empty version name also resets the code to 0, so callers get both
            // values or neither; for example versionName null with versionCode 7 yields "" and 0.
            if (myAppVersion.versionName == null || myAppVersion.versionName.length() <= 0) {
                myAppVersion.versioncode = 0;
                myAppVersion.versionName = "";
            }

        } catch (Exception e) {
            UILog.eTag(TAG, "Exception" ,e);
        }
        return myAppVersion;
    }

    /**
     * Plain holder for the two values; the field defaults are what getAppVersion returns when
     * nothing could be read.
     */
    public static class MyAppVersion{
        public String versionName = "";
        public int versioncode = 0;
    }

    /**
     * Judge whether the network is connected
     */
    public static boolean isNetworkConnected(Intent intent) {
        // Expects a connectivity broadcast Intent carrying EXTRA_NETWORK_INFO; an Intent without
        // that extra gives null here and the method returns false.
        final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if(networkInfo != null){
            // getApnType may return null, which string concatenation logs as the text null.
            UILog.iTag(TAG, "APN类型--"+getApnType(networkInfo));
            return networkInfo.isConnected();
        }

        return false;
    }

    /**
     * Judge whether the network is connected
     * @param context
     * @return boolean
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service there is no way to check, so the device is reported as
        // offline.
        if(cm == null){
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if(ni != null){
            UILog.iTag(TAG, "APN类型"+getApnType(ni));
            return ni.isConnected();
        }
        return false;
    }

    /**
     * 本地逻辑判断联网  再请求接口
     * @param context
     */
    public static boolean isNetworkConnectedToast(Context context) {
        // Shows the toast as a side effect before returning false, so callers only need to stop
        // their request.
        if(!isNetworkConnected(context)){
            ToastUtils.show(R.string.share_check_net);
            return false;
        }
        return true;
    }

    public static boolean isConnectAvailable(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports isAvailable rather than isConnected, so a network that is possible to use but
        // not yet connected still counts here.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * 展示网络设置对话框
     * @param context
     */
    public static void setNetworkMethod(final Context context) {
        MyDialogNormal dialogNormal = new MyDialogNormal(context);
        dialogNormal.setCenterContent(context.getString(R.string.net_unavailable_if_set));
        dialogNormal.setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
            //确定按钮点击事件
            @Override
            public void onPositiveClick() {
                //跳转到系统的网络设置界面
                Intent intent = new Intent();
                // First tries an explicit activity in the system settings app; if that activity
                // does not exist, the ActivityNotFoundException falls through to the generic
                // wireless settings action, and a second failure is only logged.
                ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                intent.setComponent(component);
                intent.setAction("android.intent.action.VIEW");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    } catch (ActivityNotFoundException e2) {
                        UILog.eTag(TAG, "Exception", e2);
                    }
                }
            }

            //取消按钮点击事件
            @Override
            public void onNegativeClick() {
            }
        }).show();
    }

    private static String matchAPN(String apn) {
        if (TextUtils.isEmpty(apn)) {
            return "";
        }
        String result = "";
        // Lowercasing lets an extra info value written in capitals match the lowercase constants.
        apn = apn.toLowerCase();
        // Checks run in a fixed order and the first substring found wins, so a value containing
        // two of the constants reports the earlier one; no match gives an empty string, as does an
        // empty or null input.
        if (apn.contains(CMNET)) {
            result = CMNET;
        } else if (apn.contains(CMWAP)) {
            result = CMWAP;
        } else if (apn.contains(GNET_3)) {
            result = GNET_3;
        } else if (apn.contains(GWAP_3)) {
            result = GWAP_3;
        } else if (apn.contains(UNINET)) {
            result = UNINET;
        } else if (apn.contains(UNIWAP)) {
            result = UNIWAP;
        } else if (apn.contains(CTWAP)) {
            result = CTWAP;
        } else if (apn.contains(CTNET)) {
            result = CTNET;
        }else if(apn.contains("default")){
            result = "default";
        }
        return result;
    }

    private static String getApnType(NetworkInfo networkInfo) {
        String apnType = null;
        final int nType = networkInfo.getType();
        // Returns null unless the network is in the CONNECTED state and is Wi-Fi or mobile; Wi-Fi
        // reports its type name, and mobile goes through matchAPN.
        if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
            if (ConnectivityManager.TYPE_WIFI == nType) {
                apnType = networkInfo.getTypeName();//wi-fi
            } else if (ConnectivityManager.TYPE_MOBILE == nType) { // mobile network
                apnType = matchAPN(networkInfo.getExtraInfo());
            }
        }
        return apnType;
    }

    private static String getApnType(Context context) {
        // Gives the same label as the NetworkInfo overload, taken from the active network; null
        // when there is no connectivity service or no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        String apnType = null;
        if (networkInfo != null) {
            apnType = getApnType(networkInfo);
        }
        return apnType;
    }
    //Can be used to call the phone system prompt can choose the browser's method
    public static void openBrowser(Context context, String data) {

        // The chooser lets the user pick which app opens the URL; no ActivityNotFoundException is
        // caught here, so one raised when nothing can handle the data reaches the caller.
        Intent intent1 = new Intent();
        intent1.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(data);//url
        intent1.setData(content_url);
        context.startActivity(Intent.createChooser(intent1, ResUtils.getString(R.string.share_please_select_browser)));
    }

    /**
     * Lowercase substrings that matchAPN looks for in the mobile network's extra info; only its
     * return value depends on them.
     */
    private static String CMWAP = "cmwap";
    private static String CMNET = "cmnet";
    private static String GWAP_3 = "3gwap";
    private static String GNET_3 = "3gnet";
    private static String UNIWAP = "uniwap";
    private static String UNINET = "uninet";
    private static final String WAP = "wap";
    private static final String CTWAP = "ctwap";
    private static final String CTNET = "ctnet";

}
