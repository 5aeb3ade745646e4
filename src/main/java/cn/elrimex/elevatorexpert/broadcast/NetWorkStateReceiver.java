/*
 * Handles connectivity-change broadcasts. It logs Wi-Fi and mobile state using the API appropriate
 * to the platform level. It then checks availability through NetUtil on the application context,
 * and posts a WebSocketEvent NEW_MESSAGE only when a network is connected. A lost connection posts
 * nothing.
 */
package cn.elrimex.elevatorexpert.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import cn.elrimex.elevatorexpert.App;
import cn.elrimex.elevatorexpert.eventBus.WebSocketEvent;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.NetUtil;

/**
 * 网络状态变化广播接收器
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetWorkStateReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.w(TAG,"onReceive: 收到广播--" + action);
        // Broadcasts without an action are ignored.
        if (action == null) return;
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) { //网络变化
            // Below API 21, state is queried per network type; from 21 on, every network from
            // getAllNetworks is enumerated. Both branches only log and do not affect the event
            // below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                //API小于21时
                dealOldApi(context);
            }else{
                dealNewApi(context);
            }

            // Availability is decided separately through NetUtil, not from the per-version checks
            // above.
            boolean isNetworkConnected = NetUtil.isNetworkConnected(App.getAppContext());
            if (isNetworkConnected) { //网络可用
                EventUtils.post(new WebSocketEvent(WebSocketEvent.WebSocketMethod.NEW_MESSAGE));
            }
            Log.w(TAG, "网络变化  是否可用--" + isNetworkConnected);
        }
    }

    /**
     * 处理API小于21(5.0)的版本连接情况
     */
    private void dealOldApi(Context context) {
        Log.w(TAG, "dealOldApi: API 小于23");
        //通过ConnectivityManager获取当前网络的连接情况
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The four branches cover every combination of the two isConnected results, and each only
        // logs.
        if (networkInfo.isConnected() && mobileNetworkInfo.isConnected()) {
            Log.w(TAG,"WIFI已连接,移动数据已连接");
        }else if (networkInfo.isConnected() && !mobileNetworkInfo.isConnected()) {
            Log.w(TAG,"WIFI已连接,移动数据已断开");
        }else if (!networkInfo.isConnected() && mobileNetworkInfo.isConnected()) {
            Log.w(TAG,"WIFI已断开,移动数据已连接");
        }else {
            Log.w(TAG,"WIFI已断开,移动数据已断开");
        }
    }

    /**
     * 处理API在21及以上(5.0)的版本
     * @param context
     */
    private void dealNewApi(Context context) {
        Log.w(TAG,"dealNewApi: API level 大于23");
        //通过ConnectivityManager获取当前网络的连接情况
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //获取多网络的情况，他会把系统所有的网络都取出来
        Network[] networks = cm.getAllNetworks();

        //通过循环将网络信息逐个取出来
        StringBuilder sb = new StringBuilder();
        for (int i=0; i < networks.length; i++){
            NetworkInfo networkInfo = cm.getNetworkInfo(networks[i]);
            // Networks whose NetworkInfo is null are skipped when building the summary.
            if (networkInfo != null) {
                sb.append(networkInfo.getTypeName()).append(" connect is ").append(networkInfo.isConnected());
            }
        }
    }

}
