// Stand-in for the elevator controller (test class path): its BLE module, as a GATT peer inside
// Robolectric. Written for this project on Robolectric's Bluetooth shadows.
package standin.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.elrimex.elevatorexpert.config.BLEConfig;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The controller's BLE module (a BOLUTEK or SYLG_BT module, by the name given) as the app's BLEService
 * meets it: advertise() makes it appear in the app's scans, and when the app connects it accepts,
 * offers the service and characteristics of BLEConfig, hands every characteristic write to the
 * engine and answers with notifications of at most 20 bytes once the app has enabled them.
 * Connection changes reach the app on the main looper (idle it); data comes from the module's own
 * thread, as from a radio. While connected, the engine ticks every stepMillis.
 */
public class BleController {
    private static final int NOTIFY_SIZE = 20;

    private final ControllerEngine engine;
    private final String name;
    private final String address;
    private final UUID serviceUuid, writeUuid, readUuid;
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ScheduledExecutorService timer;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile boolean notifying;

    /**
     * @param name    the module's name: it starts with BOLUTEK or SYLG_BT
     * @param address its MAC address, e.g. "00:11:22:33:44:55"
     */
    public BleController(ControllerEngine engine, String name, String address) {
        this.engine = engine;
        this.name = name;
        this.address = address;
        if (name.startsWith(BLEConfig.BOLUTEK_DEVICE_NAME)) {
            serviceUuid = BLEConfig.BOLUTEK_SERVICE_UUID;
            writeUuid = BLEConfig.BOLUTEK_READ_WRITE_UUID;
            readUuid = BLEConfig.BOLUTEK_READ_WRITE_UUID;
        } else {
            serviceUuid = BLEConfig.SYLG_BT_SERVICE_UUID;
            writeUuid = BLEConfig.SYLG_BT_WRITE_CHARACTERISTIC_UUID;
            readUuid = BLEConfig.SYLG_BT_READ_CHARACTERISTIC_UUID;
        }
    }

    /**
     * Switches the phone's Bluetooth on and advertises: the scan result reaches scans already
     * running and every later scan. Returns the device the app will connect to.
     */
    public BluetoothDevice advertise(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        ScanResult result = new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return device;
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /** The module goes off: the app sees the link drop. */
    public void stop() {
        BluetoothGatt g = gatt;
        if (g != null) {
            shadowOf(g).notifyDisconnection(address);
        }
        stopTicking();
    }

    /** The app called connectGatt: offer the service and report the connection. */
    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(writeUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic read = write;
        if (!readUuid.equals(writeUuid)) {
            read = new BluetoothGattCharacteristic(readUuid, BluetoothGattCharacteristic.PROPERTY_READ
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            service.addCharacteristic(read);
        }
        read.addDescriptor(new BluetoothGattDescriptor(BLEConfig.NOTIFY_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        shadow.addDiscoverableService(service);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Peer());
        gatt = newGatt;
        notifying = false;
        engine.setOutput(this::notifyApp);
        main.post(() -> shadow.notifyConnection(address));
    }

    /** The engine's bytes as notifications of the read characteristic. */
    private void notifyApp(byte[] bytes) {
        BluetoothGatt g = gatt;
        if (g == null || !notifying) return;
        for (int i = 0; i < bytes.length; i += NOTIFY_SIZE) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(readUuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + NOTIFY_SIZE)));
            app.onCharacteristicChanged(g, c);
        }
    }

    private synchronized void startTicking() {
        stopTicking();
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(engine::tick, engine.stepMillis(), engine.stepMillis(), TimeUnit.MILLISECONDS);
    }

    private synchronized void stopTicking() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }

    /** Stands between the shadow GATT and the app's callback: sees what the app writes. */
    private class Peer extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                startTicking();
            } else {
                gatt = null;
                notifying = false;
                engine.setOutput(bytes -> { });
                stopTicking();
            }
            // a real stack reports later, never from inside the app's connect or disconnect call
            BluetoothGattCallback callback = app;
            main.post(() -> callback.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // discovery too is reported later, never from inside discoverServices()
            BluetoothGattCallback callback = app;
            main.post(() -> callback.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] bytes = characteristic.getValue().clone();
            radio.execute(() -> engine.receive(bytes));
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }
    }
}
