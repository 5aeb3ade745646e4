/*
 * Collects BLE scan results into a caller-owned list of Bluetooth entries. It keeps only devices
 * whose advertised name passes BLEConfig.checkBLEName or contains three or more colons, and it
 * skips addresses already in the list, compared without regard to case. Each new entry gets a
 * display name built from its MAC address and its signal strength, and the optional selector
 * dialog is told to refresh so the new device shows up.
 */
package cn.elrimex.elevatorexpert.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import cn.elrimex.elevatorexpert.component.dialog.MyDialogBLESelector;
import cn.elrimex.elevatorexpert.config.BLEConfig;
import cn.elrimex.elevatorexpert.entity.Bluetooth;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.List;

public class BLEScanCallback extends ScanCallback {
    private static final String TAG = "BLEScanCallback";
    private final List<Bluetooth> list;
    private MyDialogBLESelector bleSelector; //需要刷新UI

    public BLEScanCallback(List<Bluetooth> list) {
        this.list = list;
    }

    public BLEScanCallback(List<Bluetooth> list, MyDialogBLESelector bleSelector) {
        this.list = list;
        this.bleSelector = bleSelector;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        BluetoothDevice device = result.getDevice();
        if (device != null) {
            if (device.getName() != null) {
                // Counts colons by the difference in length. For example, AB:CD:EF:01 has 11
                // characters and 8 without colons, so count is 3 and the device is accepted even
                // if the name check fails.
                int count = device.getName().length() - device.getName().replaceAll(":", "").length();
                if (BLEConfig.checkBLEName(device.getName()) || count >= 3) {
                    boolean isAdd = true;
                    for (Bluetooth bluetooth : list) {
                        if (device.getAddress().equalsIgnoreCase(bluetooth.getAddress())) {
                            isAdd = false;
                        }
                    }
                    if (isAdd) {
                        String name = "ACME";
                        // For address AA:BB:CC:DD:EE:FF, the stripped text is AABBCCDDEEFF,
                        // substring(8) is EEFF, and the name becomes the fixed prefix plus -EEFF.
                        // An address shorter than 8 characters after stripping keeps the bare
                        // prefix.
                        String macName = device.getAddress().replaceAll(":", "");
                        if (macName.length() >= 8) {
                            name += "-" + macName.substring(8);
                        }
                        int rssi = result.getRssi();
                        list.add(new Bluetooth(name, device, rssi));
                        if (bleSelector != null) {
                            bleSelector.refreshRecycler();
                        }
                        UILog.wTag(TAG, this + " " + bleSelector + " 名称--" + device.getName() + " 类型--" + device.getType() + " Mac--" + device.getAddress() + " 当前数量--" + list.size());
                    }
                }
            }
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
    }
}
