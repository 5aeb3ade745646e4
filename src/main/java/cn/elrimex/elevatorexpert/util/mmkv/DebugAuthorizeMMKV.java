/*
 * Caches the flags of an authorisation record and its fetch time in their own table under fixed
 * keys, not keyed by user. Every getter supplies a default, false or 0, for a missing key. Each
 * value is saved by its own call, and printAll logs all four on one line.
 */
package cn.elrimex.elevatorexpert.util.mmkv;

import cn.elrimex.elevatorexpert.logs.UILog;

/**
 * 调试授权: the flags of the logged-in engineer's authorisation record, cached with the time they
 * were fetched.
 */
public class DebugAuthorizeMMKV extends BaseMMKV {
    private static final String TAG = "DebugAuthorizeMMKV";
    //调试授权
    public static final String DEBUG_AUTHORIZE = "debug_authorize";
    //可关闭授权检查
    public static final String ENABLE_CLOSE_CHECK = "enable_close_check";
    //管理员
    public static final String IS_MANAGER = "is_manager";
    //更新时间
    public static final String UPDATE_TIME = "update_time";

    /**
     * With nothing cached this gives false, as do the other two flag getters.
     */
    public static boolean getDebugAuthorize() {
        return debugAuthorizeMMKV.decodeBool(DEBUG_AUTHORIZE, false);
    }

    public static void saveDebugAuthorize(boolean data) {
        debugAuthorizeMMKV.encode(DEBUG_AUTHORIZE, data);
    }

    public static boolean getEnableCloseCheck() {
        return debugAuthorizeMMKV.decodeBool(ENABLE_CLOSE_CHECK, false);
    }

    public static void saveEnableCloseCheck(boolean data) {
        debugAuthorizeMMKV.encode(ENABLE_CLOSE_CHECK, data);
    }

    public static boolean getIsManager() {
        return debugAuthorizeMMKV.decodeBool(IS_MANAGER, false);
    }

    public static void saveIsManager(boolean data) {
        debugAuthorizeMMKV.encode(IS_MANAGER, data);
    }

    /**
     * 0 when never fetched, so the cache counts as expired
     */
    public static long getUpdateTime() {
        return debugAuthorizeMMKV.decodeLong(UPDATE_TIME, 0);
    }

    public static void saveUpdateTime(long time) {
        debugAuthorizeMMKV.encode(UPDATE_TIME, time);
    }

    public static void printAll() {
        // Goes through each getter, so the log shows the stored values with defaults filled in.
        UILog.iTag(TAG, "debugAuthorize--" + getDebugAuthorize() + " enableCloseCheck--" + getEnableCloseCheck()
                + " isManager--" + getIsManager() + " updateTime--" + getUpdateTime());
    }
}
