/*
 * Capture screen that also runs a Bluetooth LE scan while it is shown. Before capture it stops any
 * running scan, installs a callback that feeds MainActivity.mBLEItemList, and starts scanning;
 * onStop stops the scan. The scan state lives in the shared BLEScanService instance.
 */
package cn.elrimex.elevatorexpert.scanCode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.ble.BLEScanCallback;
import cn.elrimex.elevatorexpert.ble.BLEScanService;
import cn.elrimex.elevatorexpert.logs.UILog;

/**
 * 连接蓝牙
 *
 */
public class ScanConnBLEActivity extends CustomCaptureActivity implements View.OnClickListener {

    private static final String TAG = "ScanConnBLEActivity";


    /**
     * Opens this screen for a result and passes the theme id under the capture theme extra key.
     */
    public static void startToScan(Activity activity, int requestCode, int themeId) {
        Intent intent = new Intent(activity, ScanConnBLEActivity.class);
        intent.putExtra("com.xuexiang.xqrcode.ui.KEY_CAPTURE_THEME", themeId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UILog.wTag(TAG,"onCreate");
    }

    @Override
    protected void beforeCapture() {
        super.beforeCapture();
        UILog.wTag(TAG,"beforeCapture");

        // 停掉上次的扫描
        BLEScanService.getInstance().stopScanBLE();
// 扫描蓝牙
        BLEScanService.getInstance().setScanCallback(new BLEScanCallback(MainActivity.mBLEItemList));
        // Stopping first and then replacing the callback means the scan started here reports into
        // the current list.
        BLEScanService.getInstance().starScanBLE();
    }

    @Override
    protected void onStop() {
        super.onStop();

        UILog.wTag(TAG,"onStop");

        BLEScanService.getInstance().stopScanBLE();

    }


}
