/*
 * Classifies each launch as first, after update or normal by comparing the version code stored in
 * VersionMMKV with the running one, and keeps the result in the static launchMode. checkAppModel
 * must run before launchMode is read, since launchMode is null until then.
 */
package cn.elrimex.elevatorexpert.util;

import cn.elrimex.elevatorexpert.App;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.mmkv.VersionMMKV;

public class OpenAppUtils {
    private static final String TAG = "OpenAppUtils";
    /**
     * 正在运行的app类型 即至上一次启动后至本次启动发生的变化
     */
    public static OpenAppType launchMode;

    public enum OpenAppType {
        START_FIRST, START_UPDATE, START_NORMAL
    }

    /**
     * 根据保存的版本号判断本次启动类型
     */
    public static void checkAppModel() {
        long versionCodeLast = VersionMMKV.getVersionCode();
        long versionCodeNow = CommonUtil.getAppVersionName(App.getAppContext()).versioncode;
        //VersionMMKV没存的时候，默认是0
        if (versionCodeLast == 0) {
            launchMode = OpenAppType.START_FIRST;
            VersionMMKV.saveVersionCode(versionCodeNow);
            UILog.wTag(TAG, "首次启动");
        } else {
            // A stored 12 against a running 13 gives START_UPDATE and stores 13; the stored code
            // is only rewritten when it differs.
            if (versionCodeNow != versionCodeLast) {
                launchMode = OpenAppType.START_UPDATE;
                VersionMMKV.saveVersionCode(versionCodeNow);
                UILog.wTag(TAG, "更新后启动");
            } else {
                launchMode = OpenAppType.START_NORMAL;
                UILog.wTag(TAG, "普通启动");
            }
        }
    }
}
