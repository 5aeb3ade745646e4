/*
 * Singleton that owns the Bluetooth adapter and LE scanner for device scanning. init must run
 * first to get the adapter from the system BluetoothManager. setScanCallback then supplies the
 * ScanCallback that starScanBLE starts and stopScanBLE stops, so the same callback instance must
 * be in place for both calls. When the adapter is off, starScanBLE turns it on instead of
 * scanning, so a scan only begins on a call made while the adapter is enabled.
 */
package cn.elrimex.elevatorexpert.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.ArrayList;
import java.util.List;

public class BLEScanService {
    private static final String TAG = "BLEScanService";
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile BLEScanService instance;
    private static final int MAX_SCAN_TIME = 10 * 1000;

    private BLEService mBLEService;
    private BluetoothAdapter mBLEAdapter;
    private BluetoothLeScanner mBLEScanner;
    private ScanCallback mScanCallback;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private String mac;

    public static BLEScanService getInstance() {
        if (instance == null) {
            synchronized (BLEScanService.class) {
                if (instance == null) {
                    instance = new BLEScanService();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the service and the adapter; calling it again replaces both.
     */
    public void init(Context context, BLEService service) {
        UILog.iTag(TAG, "init");
        mBLEService = service;
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBLEAdapter = bluetoothManager.getAdapter();
    }

    // The callbacks built here are not stored anywhere.
    private void initScanCallBack() {
        UILog.iTag(TAG, "initScanCallBack");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    UILog.wTag(TAG, "5.0以上扫描 onBatchScanResults");
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    UILog.wTag(TAG, "5.0以上扫描 onScanFailed--" + errorCode);
                }
            };
        } else {
            BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> {
                UILog.wTag(TAG, "5.0以下扫描回调");
                if (device != null && device.getName() != null) {
                    UILog.wTag(TAG, device.getName() + " " + device.getAddress() + " " + device.getType());
                }
            };
        }
    }

    public void starScanBLE() {
        UILog.wTag(TAG, "starScanBLE");
        if (mBLEScanner == null) {
            // The scanner is fetched once and reused for later starts and by stopScanBLE, which
            // therefore relies on starScanBLE having run at least once.
            mBLEScanner = mBLEAdapter.getBluetoothLeScanner();
        }

        ScanFilter filter = new ScanFilter
                .Builder()
                .setServiceUuid(ParcelUuid.fromString("00007777-0000-1000-8000-00805f9b34fb"))
                .build();

        List<ScanFilter> filters = new ArrayList<>();
        filters.add(filter);


        ScanSettings.Builder builder = new ScanSettings.Builder();
        // Low-latency mode scans at the highest duty cycle. On API 23 and up, every matching
        // advertisement is reported, and sticky matching needs a higher signal-strength and
        // sighting threshold before a device is reported.
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        }
        if (mBLEAdapter.isOffloadedScanBatchingSupported()) {
            // A delay of 0 asks for each result through onScanResult instead of in batches.
            builder.setReportDelay(0);
        }
        ScanSettings settings = builder.build();
        // With the adapter off, enable() only requests that it turn on and returns without
        // waiting, so no scan starts in this call.
        if (!mBLEAdapter.isEnabled()) {
            mBLEAdapter.enable();
        } else {
            mBLEScanner.startScan(null, settings, mScanCallback);
        }
    }

    public void starScanBLEOld() {
        mBLEAdapter.startLeScan(mLeScanCallback);
    }

    public void stopScanBLE() {
        UILog.wTag(TAG, "stopScanBLE");
        // The scan is identified by its callback object, so the callback set before starScanBLE
        // must still be set here.
        if (mScanCallback != null && mBLEAdapter.isEnabled()) {
            UILog.wTag(TAG, "stopScanBLE 5.0以上停止扫描");
            mBLEScanner.stopScan(mScanCallback);
        }
    }

    public BluetoothAdapter getBLEAdapter() {

        return mBLEAdapter;
    }

    public void setScanCallback(ScanCallback scanCallback) {
        this.mScanCallback = scanCallback;
    }
}
