/*
 * Bluetooth device picker built on MyDialogRecycler. Each show, and each press of the single scan
 * button, starts a scan: it shows the spinner, replaces the scan service's callback with one that
 * holds this dialog's list, and schedules a Timer to stop after 10 seconds. stopScan hides the
 * spinner, cancels the timer and stops the service on the UI thread. onStop does the same and
 * empties the list.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BLEItemAdapter;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.ble.BLEScanCallback;
import cn.elrimex.elevatorexpert.ble.BLEScanService;
import cn.elrimex.elevatorexpert.entity.Bluetooth;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DensityUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.LocationUtil;

import com.xuexiang.xutil.XUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyDialogBLESelector extends MyDialogRecycler<Bluetooth> {
    /**
     * Scan duration in milliseconds, used as the Timer delay.
     */
    private static final int OVER_TIME = 10000;
    private static final String TAG = "MyDialogBLESelector";
    private static final int INTERVAL = 1000;
    private Timer stopScanTimer;

    public MyDialogBLESelector(Context context, Class<? extends BaseAdapter<Bluetooth>> adapterClass) {
        super(context, adapterClass);
    }

    /**
     * Uses BLEItemAdapter and a single button labelled as a scan action.
     */
    public MyDialogBLESelector(Context context, List<Bluetooth> list) {
        this(context, BLEItemAdapter.class);
        setList(list)
                .setLeftTopTitle(context.getString(R.string.ble_list))
                .setSingleBtn(true)
                .setPositive(context.getString(R.string.shared_scan));
        // The list is cleared before the isScanning check, so pressing during a scan empties the
        // list while the running scan keeps filling it. Because a listener is set, this button
        // never dismisses the dialog.
        setOnClickBottomListener(() -> {
            clearRecycler();
            if (isScanning()) {
                return;
            }
            startScan();
        });
    }

    @Override
    public void initSize() {
        super.initSize();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // super.initSize sets the width first. The dialog is then pinned to the top, 90dp down.
        p.y = DensityUtil.dip2px(context, 90);
        getWindow().setGravity(Gravity.TOP);
        getWindow().setAttributes(p);
    }

    @Override
    public void hideLeftTopLoading() {
        super.hideLeftTopLoading();
    }

    @Override
    public void showLeftTopLoading() {
        super.showLeftTopLoading();
    }

    @Override
    public void show() {
        super.show();
        UILog.iTag(TAG, "show");
        // Placed after super.show so the spinner view found in onCreate exists.
        startScan();
    }

    private void startScan() {
        UILog.iTag(TAG, "startScan");
        // Turned-off location services only trigger a prompt. The scan proceeds regardless.
        if (!LocationUtil.locationServiceEnable(context)) {
            new DialogUtils().showBLEAskOpenLocation(context);
        }
        showLeftTopLoading();
        // Cancels any earlier timer so only one pending stop exists at a time.
        cancelTimer();
        stopScanTimer = new Timer();
        stopScanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopScan();
            }
        }, OVER_TIME);
        // Stops any scan in progress before swapping the callback, then restarts it.
        BLEScanService.getInstance().stopScanBLE();
        BLEScanService.getInstance().setScanCallback(new BLEScanCallback(getList(), this));
        BLEScanService.getInstance().starScanBLE();
    }

    public boolean isScanning() {
        // True from startScan until the task posted by stopScan runs and clears the timer.
        return stopScanTimer != null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        UILog.iTag(TAG, "onStop");
        stopScan();
        // This clears the list at once, while stopScan's posted work runs later.
        clearRecycler();
    }

    private void stopScan() {
        // The Timer fires on its own thread, so the view work and the timer reset are posted to
        // the UI thread.
        XUtil.runOnUiThread(() -> {
            hideLeftTopLoading();
            cancelTimer();
            BLEScanService.getInstance().stopScanBLE();
        });
    }

    private void cancelTimer() {
        if (stopScanTimer != null) {
            stopScanTimer.cancel();
            stopScanTimer = null;
        }
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_recycler_dialog2;
    }
}
