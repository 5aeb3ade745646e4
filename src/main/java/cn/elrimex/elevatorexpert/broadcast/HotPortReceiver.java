package cn.elrimex.elevatorexpert.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.socket.SocketDevice;
import cn.elrimex.elevatorexpert.util.mmkv.SystemSetMMKV;

/**
 * 热点状态变化广播接收器
 * In hot-spot mode the controllers' link lives only while the phone's hot-spot is on: listen once
 * it is enabled, drop the link once it goes off.
 */
public class HotPortReceiver extends BroadcastReceiver {
    private static final String TAG = "HotPortReceiver";
    public static final String ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    // WifiManager.EXTRA_WIFI_AP_STATE and its WIFI_AP_STATE_* values (system API)
    private static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    private static final int WIFI_AP_STATE_DISABLED = 11;
    private static final int WIFI_AP_STATE_ENABLED = 13;
    private static final int WIFI_AP_STATE_FAILED = 14;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_WIFI_AP_STATE_CHANGED.equals(intent.getAction()) || SystemSetMMKV.isBLEMode()) return;
        int state = intent.getIntExtra(EXTRA_WIFI_AP_STATE, -1);
        Log.w(TAG, "onReceive: 热点状态--" + state);
        if (state == WIFI_AP_STATE_ENABLED) {
            SocketDevice.getInstance().init();
        } else if (state == WIFI_AP_STATE_DISABLED || state == WIFI_AP_STATE_FAILED) {
            DeviceService.getInstance().closeService();
        }
    }
}
