/*
 * Bluetooth LE constants, plus a name-to-service-UUID map that decides which scanned devices are
 * supported. checkBLEName filters scan results against the map keys, and the UUIDs identify the
 * service and characteristics used for reading, writing and notifications.
 */
package cn.elrimex.elevatorexpert.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 和蓝牙相关的config配置
 */
public class BLEConfig {

    /**
     * 在搜索蓝牙时, 校验设备名是否匹配
     * @param name 蓝牙设备名
     * @return 是否在支持的蓝牙列表
     */
    public static boolean checkBLEName(String name) {
       // A name passes when it equals or starts with any map key; for example "SYLG_BT_01" passes,
       // while "SYLG" alone does not. name must be non-null, since startsWith is called on it.
       return BLE_NAME_UUID_MAP.keySet()
                .stream()
                .filter(bluetoothName -> TextUtils.equals(bluetoothName, name) || name.startsWith(bluetoothName))
                .findFirst()
                .isPresent();
    }


    public static final String BOLUTEK_DEVICE_NAME = "BOLUTEK";
    /**
     * This display name is not a map key, so checkBLEName does not accept it.
     */
    public static final String SYLG_BLE_DEVICE_NAME_SHOW = "SYLG";

    // BLE_特征值
    public static final UUID NOTIFY_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");  // 订阅特征值

    // BOLUTEK蓝牙的特征值
    public static final UUID BOLUTEK_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");  // 主服务
    /**
     * This single characteristic is used for both reading and writing on the matching service.
     */
    public static final UUID BOLUTEK_READ_WRITE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");  // 读写特征值
    /**
     * The standard 0x2902 client characteristic configuration descriptor, written to enable
     * notifications.
     */
    public static final UUID BOLUTEK_NOTIFY_UUID = NOTIFY_UUID;  // 订阅特征值

    /**
     * SYLG_BT蓝牙
     */
    public static final String SYLG_BT_DEVICE_NAME = "SYLG_BT";
    public static final UUID SYLG_BT_SERVICE_UUID = UUID.fromString("55535343-fe7d-4ae5-8fa9-9fafd205e455");  // 主服务
    public static final UUID SYLG_BT_WRITE_CHARACTERISTIC_UUID = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");  // 写特征值
    public static final UUID SYLG_BT_READ_CHARACTERISTIC_UUID = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");  // 读特征值
    /**
     * Both device types reuse the same notification descriptor UUID.
     */
    public static final UUID SYLG_BT_READ_NOTIFY_UUID = BOLUTEK_NOTIFY_UUID;  // 订阅特征值

    /*===============================================[ 使用Map作为映射 ]================================================*/

    public static final Map<String, UUID> BLE_NAME_UUID_MAP = new HashMap<String, UUID>() {
        {
            // Keys act as device-name prefixes for checkBLEName. Values are the primary service
            // UUID of that device type. The double-brace initialiser builds a mutable anonymous
            // HashMap subclass.
            put(BOLUTEK_DEVICE_NAME, BOLUTEK_SERVICE_UUID);
            put(SYLG_BT_DEVICE_NAME, SYLG_BT_SERVICE_UUID);
            // 后续有新增的蓝牙, 在这里追加即可
        }
    };
}
