/*
 * Logs Bluetooth adapter state changes. For ACTION_STATE_CHANGED broadcasts it reads the new state
 * and writes a warning-tag UI log line for off, on, turning on and turning off; other actions are
 * ignored.
 */
package cn.elrimex.elevatorexpert.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.elrimex.elevatorexpert.logs.UILog;

public class BLEBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BLEBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing extra defaults to 0, which matches none of the cases, so nothing is
            // logged.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                case BluetoothAdapter.STATE_OFF:
                    UILog.wTag(TAG, "蓝牙已关闭");
                    break;
                case BluetoothAdapter.STATE_ON:
                    UILog.wTag(TAG, "蓝牙已打开");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    UILog.wTag(TAG, "正在打开蓝牙");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    UILog.wTag(TAG, "正在关闭蓝牙");
                    break;
            }
        }
    }
}
