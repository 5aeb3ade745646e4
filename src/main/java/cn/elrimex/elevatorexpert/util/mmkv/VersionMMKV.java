/*
 * Saves and reads version details in the shared versionMMKV store: a long version code, a name, a
 * message and a second long code under version_code_no. Each field goes through its own save/get
 * pair.
 */
package cn.elrimex.elevatorexpert.util.mmkv;

import com.google.gson.Gson;

public class VersionMMKV extends BaseMMKV {
    private static final Gson gson = new Gson();
    public static final String VERSION_TABLE="version_table";
    public static final String VERSION_CODE="version_code";
    public static final String VERSION_NAME="version_name";
    public static final String VERSION_MSG="version_msg";
    /**
     * Kept under its own key, so it is saved and read apart from VERSION_CODE.
     */
    public static final String VERSION_CODE_NO="version_code_no";

    /**
     * 存版本码
     */
    public static void saveVersionCode(long code) {
        versionMMKV.encode(VERSION_CODE, code);
    }
    /**
     * 取版本码
     */
    public static long getVersionCode() {
        // Reads 0 when no code has been saved.
        return versionMMKV.decodeLong(VERSION_CODE,0);
    }
    /**
     * 存版本名称
     */
    public static void saveVersionName(String name) {
        versionMMKV.encode(VERSION_NAME, name);
    }
    /**
     * 取版本名称
     */
    public static String getVersionName() {
        // No default is passed, unlike the long getters, which fall back to 0.
        return versionMMKV.decodeString(VERSION_NAME);
    }
    /**
     * 存版本说明
     */
    public static void saveVersionMsg(String versionMsg) {
        versionMMKV.encode(VERSION_MSG, versionMsg);
    }
    /**
     * 取版本说明
     */
    public static String getVersionmSG() {
        return versionMMKV.decodeString(VERSION_MSG);
    }

    /**
     * 存版本码 version_code_no
     */
    public static void saveVersionCodeNo(long code){
        versionMMKV.encode(VERSION_CODE_NO, code);
    }
    /**
     * 取版本码 version_code_no
     */
    public static long getVersionCodeNo() {
        // Reads 0 when no code has been saved.
        return versionMMKV.decodeLong(VERSION_CODE_NO,0);
    }
}
