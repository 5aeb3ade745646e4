/*
 * Tracks whether the screen is on in the static isScreenOn flag, from screen on/off broadcasts. On
 * screen-on it also posts a WebSocketEvent CHECK_STATE; screen-off only flips the flag.
 */
package cn.elrimex.elevatorexpert.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.elrimex.elevatorexpert.eventBus.WebSocketEvent;
import cn.elrimex.elevatorexpert.util.EventUtils;

/**
 * 手机屏幕状态变化广播接收器
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenStateReceiver";
    /**
     * Starts true, so until the first broadcast arrives the screen is assumed to be on.
     */
    public static boolean isScreenOn = true;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            isScreenOn = false;
            Log.i(TAG, "屏幕关闭");
        }else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            isScreenOn = true;
            Log.i(TAG, "屏幕开启");
            // Posted only on screen-on, so the state check runs when the device wakes.
            EventUtils.post(new WebSocketEvent(WebSocketEvent.WebSocketMethod.CHECK_STATE));
        }
    }
}
