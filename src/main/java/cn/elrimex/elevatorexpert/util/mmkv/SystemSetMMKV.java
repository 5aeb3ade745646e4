/*
 * Keeps app-wide settings in the shared systemSetMMKV store: language, country,
 * Bluetooth-versus-Wi-Fi mode and the hotspot socket port. Each setting is reached through a
 * save/get pair keyed by a constant.
 */
package cn.elrimex.elevatorexpert.util.mmkv;

/**
 * @Description: 系统设置信息
 */
public class SystemSetMMKV extends BaseMMKV {
    //系统设置信息表
    public static final String SYSTEM_SET_TABLE = "system_set_table";
    //语言
    public static final String SYSTEM_LANG="lang";
    //国家名
    public static final String SYSTEM_COUNTRY="country";
    //is_ble
    public static final String SYSTEM_IS_BLE="is_ble";
    //热点模式端口
    public static final String SYSTEM_SOCKET_PORT="socket_port";

    /**
     * 保存语言
     */
    public static void saveLang(String lang){
        systemSetMMKV.encode(SYSTEM_LANG, lang);
    }
    /**
     * 获取语言
     * 默认为 ""
     */
    public static  String getLang(){
        // An unsaved language reads as ""; the overload below lets the caller choose the fallback.
        return systemSetMMKV.decodeString(SYSTEM_LANG, "");
    }
    /**
     * 获取语言
     */
    public static  String getLang(String defaultLang){
        return systemSetMMKV.decodeString(SYSTEM_LANG, defaultLang);
    }

    /**
     * 保存国家名
     */
    public static void saveCountry(String country){
        systemSetMMKV.encode(SYSTEM_COUNTRY, country);
    }
    /**
     * 取国家名
     */
    public static String getCountry(){
        // No default is passed, unlike getLang.
        return systemSetMMKV.decodeString(SYSTEM_COUNTRY);
    }

    /** 判断是走蓝牙还是 Wifi线上模式
     * @return true 蓝牙模式 false wifi线上模式
     */
    public static boolean isBLEMode(){
        // Defaults to true, so Bluetooth mode is used until saveBLEMode(false) is stored.
        return systemSetMMKV.decodeBool(SYSTEM_IS_BLE,true);
    }
    /** 保存蓝牙模式
     *
     */
    public static void saveBLEMode(boolean isBle){
         systemSetMMKV.encode(SYSTEM_IS_BLE,isBle);
    }

    /** 热点模式下等待控制器连接的端口
     */
    public static int getSocketPort(){
        // Falls back to port 8899 until saveSocketPort stores another value.
        return systemSetMMKV.decodeInt(SYSTEM_SOCKET_PORT,8899);
    }
    /** 保存热点模式端口
     */
    public static void saveSocketPort(int port){
        systemSetMMKV.encode(SYSTEM_SOCKET_PORT,port);
    }
}
