/*
 * Runs as an Android bound service that owns one BLE GATT connection and moves command bytes
 * between it and DeviceService. connBLEService opens the connection through mGattCallback. On
 * connect, the callback starts service discovery and picks a UUID set from the device name. When
 * services are discovered, it sets mBLEConnState, primes the staged lookup in
 * sendBLECommandToNormalBT with two empty sends, and posts BLE_CONN_SUCCESS. After that, each
 * sendBLECommand writes to the write characteristic, and each notification goes to
 * DeviceService.dealReceiveData. closeBLEService tears the connection down, clears the cached
 * service and characteristic, and posts BLE_CONN_DISCONNECT.
 */
package cn.elrimex.elevatorexpert.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.config.BLEConfig;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙通信服务
 *    SYLG_BT
 */
public class BLEService extends Service {

    private static final String TAG = "BLEService";

    /**
     * Static connection flag that gates sendBLECommand. It is set true only in
     * onServicesDiscovered and set false by closeBLEService or by an unrecognised state in
     * onConnectionStateChange.
     */
    public static boolean mBLEConnState; //true 连接成功   蓝牙连接状态

    private final int reConnNum = 0;  //重连次数
    private final int maxConnNum = 3; //最大重连次数

    /**
     * Set by connBLEService and not read elsewhere in this class.
     */
    private BluetoothDevice mConnBLEService;
    private BluetoothGatt mBluetoothGatt; //BLE连接管理
    private BluetoothGattCallback mGattCallback; //BLE通信回调处理器
    /**
     * Chosen by initBLECharacterBean(String) from the device name prefix. If neither prefix
     * matches, it keeps its previous value, which is null before the first match.
     */
    private BLECharacterBean bleCharacterBean;
    /**
     * gattService and gattCharacteristic are the stage markers for the send methods: null means
     * that stage has not run yet. closeBLEService resets both, so the next connection repeats the
     * staged lookup.
     */
    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic gattCharacteristic;
    private DeviceService deviceService;

    /**
     * Returned by onBind, so an in-process client can cast it and call getService to reach this
     * instance.
     */
    private final IBinder mBLEBinder = new LocalBinder();
    @Override
    public IBinder onBind(Intent intent) {
        return mBLEBinder;
    }
    public class LocalBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UILog.wTag(TAG,"onCreate");

        // DeviceService gets its binder before the callback is built. mGattCallback must exist
        // before any connBLEService call, because connectGatt is handed that field.
        initBLEDeviceService();
        initGattCallback();
    }

    private void initBLEDeviceService() {
        deviceService = DeviceService.getInstance();
        // This is a separate LocalBinder object from mBLEBinder, but getService on either returns
        // the same service instance.
        deviceService.setBinder(new LocalBinder());
    }

    private void initGattCallback() {
        UILog.wTag(TAG, "initGattCallback");
        mGattCallback = new BluetoothGattCallback() {
            /**
             * 蓝牙连接状态 状态改变回调
             * @param gatt
             * @param status 状态码
             * @param newState 新状态
             */
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                UILog.wTag(TAG,"onConnectionStateChange: " + status + " " + newState);
                //状态码为0，正常
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Discovery is asynchronous and finishes in onServicesDiscovered. The UUID set
                    // is picked here first, so it is ready before the priming sends run there.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        boolean discoverServices = mBluetoothGatt.discoverServices();
                        initBLECharacterBean(mBluetoothGatt.getDevice().getName());
                        UILog.wTag(TAG, "连接成功--" + discoverServices + " " + mBluetoothGatt.getDevice().getAddress() + " " + mBluetoothGatt.getDevice().getName());
                    }else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        UILog.wTag(TAG, "断开连接--" + newState);
                        // On disconnect, cleanup is delegated to DeviceService.closeService; this
                        // branch does not clear mBLEConnState itself.
                        DeviceService.getInstance().closeService();
                    }else {
                        // Intermediate states such as connecting or disconnecting clear the flag,
                        // so sends are dropped until discovery completes again.
                        mBLEConnState = false;
                        UILog.wTag(TAG, "未知状态码--" + newState);
                    }
                }else{ //失败
                    // Any non-success status posts BLE_CONN_FAIL, whatever newState is.
                    EventUtils.post(new MainEvent(MainEvent.MainMethod.BLE_CONN_FAIL));
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                UILog.wTag(TAG, "onServicesDiscovered 发现服务--" + status);
                // The flag must be true before the two sends below, since sendBLECommand returns
                // at once while it is false.
                mBLEConnState = true;

                //发送空数据，初始化服务与特征
                sendBLECommand(new byte[]{});
                // Trace: the first call sets gattService. The second sets gattCharacteristic and
                // writes the notification descriptor. Only a third call would write bytes.
                sendBLECommand(new byte[]{});

                // When this event is posted, the service lookup has run and notifications are
                // enabled, so the next send writes its bytes.
                EventUtils.post(new MainEvent(MainEvent.MainMethod.BLE_CONN_SUCCESS));
            }

            /**
             * 特征写入回调
             * @param gatt
             * @param characteristic
             * @param status 状态码 0 写入成功
             */
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                // Only failed writes are logged; successful writes are silent.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    UILog.iTag(TAG, "特征写入失败--" + status);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                UILog.wTag(TAG, "onCharacteristicRead 特征读取--status" + status);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    UILog.wTag(TAG, "特征读取--" + DataUtil.convertBytes2HEXString(characteristic.getValue()));
                }
            }

            /** 特征改变回调，通常由订阅推送 */
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                // Each notification's raw value is passed straight to DeviceService. This is the
                // only path in this class from the device back into the app.
                deviceService.dealReceiveData(characteristic.getValue());
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                // A status of 0 is GATT_SUCCESS, meaning the notification descriptor write was
                // accepted.
                if (status == 0){//开启监听成功
                    UILog.wTag(TAG,"开启监听成功");
                }else {
                    UILog.wTag(TAG,"开启监听失败--status " + status);
                }
            }
        };
    }

    private void initBLECharacterBean(String deviceName) {
        // BOLUTEK modules use one UUID for both the write and read characteristics. SYLG_BT
        // modules use separate write and read characteristic UUIDs.
        if (deviceName.startsWith("BOLUTEK")) {
            bleCharacterBean = new BLECharacterBean(BLEConfig.BOLUTEK_SERVICE_UUID, BLEConfig.BOLUTEK_READ_WRITE_UUID, BLEConfig.BOLUTEK_READ_WRITE_UUID, BLEConfig.BOLUTEK_NOTIFY_UUID);
        }else if (deviceName.startsWith("SYLG_BT")) {
            bleCharacterBean = new BLECharacterBean(BLEConfig.SYLG_BT_SERVICE_UUID, BLEConfig.SYLG_BT_WRITE_CHARACTERISTIC_UUID, BLEConfig.SYLG_BT_READ_CHARACTERISTIC_UUID, BLEConfig.SYLG_BT_READ_NOTIFY_UUID);
        }

        UILog.iTag(TAG, "initBLECharacterBean " + bleCharacterBean);
    }

    /**
     * 初始化BLE特征值UUID信息
     */
    @SuppressLint("NewApi")
    private void initBLECharacterBean() {
        // Looks up a service UUID by exact device name in BLE_NAME_UUID_MAP and takes the first
        // discovered service whose UUID string matches. findFirst().get() throws if none matches,
        // so this only works after discovery has filled getServices. It then scans the
        // characteristics: those with notify become the read UUID, and those with write or
        // write-without-response become the write UUID, with later matches overwriting earlier
        // ones.
        String name = mBluetoothGatt.getDevice().getName();
        UUID uuid = BLEConfig.BLE_NAME_UUID_MAP.get(name);
        BluetoothGattService bluetoothGattService = mBluetoothGatt.getServices().stream().filter(uuids -> TextUtils.equals(uuids.getUuid().toString(), uuid.toString())).findFirst().get();
        List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
        bleCharacterBean = new BLECharacterBean(bluetoothGattService.getUuid(), BLEConfig.NOTIFY_UUID);
        for (BluetoothGattCharacteristic characteristic:characteristics) {
            int charaProp = characteristic.getProperties();
            UILog.iTag(TAG, "initBLECharacterBean: characteristic " + characteristic.getUuid() + " charaProp：" + charaProp);
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                UILog.iTag(TAG, "读通道");
                bleCharacterBean.setReadCharacterUUID(characteristic.getUuid());
            }
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                UILog.iTag(TAG, "写通道");
                bleCharacterBean.setWriteCharacterUUID(characteristic.getUuid());
            }
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                UILog.iTag(TAG, "写通道 NO_RESPONSE");
                bleCharacterBean.setWriteCharacterUUID(characteristic.getUuid());
            }
        }
        UILog.iTag(TAG, "initBLECharacterBean--" + bleCharacterBean.toString());
    }

    /**
     * 连接BLE设备
     */
    public void connBLEService(BluetoothDevice connBLEService) {
        mConnBLEService = connBLEService;
        // Uses autoConnect false and LE transport. The outcome arrives in onConnectionStateChange,
        // which reads the mBluetoothGatt stored here.
        mBluetoothGatt = connBLEService.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * 断开连接释放资源
     */
    public void closeBLEService() {
        try {
            if (mBluetoothGatt != null) {
                UILog.wTag(TAG,"断开连接释放资源");
                // disconnect comes before close so the link is dropped before the handle is
                // released. Nulling the caches forces the next connection to rerun the staged
                // lookup; bleCharacterBean is re-picked on the next connect.
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
                gattCharacteristic = null;
                gattService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        // Runs even when mBluetoothGatt was already null or teardown threw, so listeners always
        // receive BLE_CONN_DISCONNECT.
        mBLEConnState = false;
        EventUtils.post(new MainEvent(MainEvent.MainMethod.BLE_CONN_DISCONNECT));
    }

    public void sendBLECommand(byte[] bytes) {
        if (!mBLEConnState) return;
        try {
            // Every send goes through the normal-module path. Exceptions there, for example from a
            // missing service or descriptor, are reported through CrashReport instead of
            // propagating to the caller.
            sendBLECommandToNormalBT(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * BOLUTEK 发送数据
     * @param bytes
     */
    private void sendBLECommandToBolutek(byte[] bytes) {
        // Same three-stage scheme as sendBLECommandToNormalBT, except notifications are enabled on
        // the write characteristic itself, matching BOLUTEK's shared read/write UUID.
        if (gattService == null) {
            gattService = mBluetoothGatt.getService(bleCharacterBean.getServiceUUID());
        }else {
            if (gattCharacteristic == null) {
                gattCharacteristic = gattService.getCharacteristic(bleCharacterBean.getWriteCharacterUUID());
                mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
                BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(bleCharacterBean.getReadNotifyUUID());
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(descriptor);
            }else {
                gattCharacteristic.setValue(bytes);
                mBluetoothGatt.writeCharacteristic(gattCharacteristic);
            }
        }
    }

    /**
     * 正常蓝牙模块 发送数据
     * @param bytes
     */
    private void sendBLECommandToNormalBT(byte[] bytes) {
        // This works in stages across calls. The first call only fetches the service, the second
        // only enables notifications on the read characteristic, and only later calls write. Bytes
        // passed during the first two calls are not sent, so onServicesDiscovered makes both with
        // empty data.
        if (gattService == null) {
            gattService = mBluetoothGatt.getService(bleCharacterBean.getServiceUUID());
        }else {
            if (gattCharacteristic == null) {
                // The write characteristic is cached as the stage marker. The read characteristic
                // is fetched only to subscribe: notification is enabled locally, and
                // ENABLE_NOTIFICATION_VALUE is written to its descriptor so the device's pushes
                // reach onCharacteristicChanged.
                gattCharacteristic = gattService.getCharacteristic(bleCharacterBean.getWriteCharacterUUID());
                BluetoothGattCharacteristic readCharacteristic = gattService.getCharacteristic(bleCharacterBean.getReadCharacterUUID());
                mBluetoothGatt.setCharacteristicNotification(readCharacteristic, true);
                BluetoothGattDescriptor descriptor = readCharacteristic.getDescriptor(bleCharacterBean.getReadNotifyUUID());
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(descriptor);
            }else {
                // From now on, every call writes its bytes to the cached write characteristic.
                gattCharacteristic.setValue(bytes);
                mBluetoothGatt.writeCharacteristic(gattCharacteristic);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // deviceService is set in onCreate, so this check only skips teardown if onCreate never
        // finished.
        if (deviceService != null) {
            closeBLEService(); //调用断开连接
        }
    }
}
