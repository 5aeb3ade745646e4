/*
 * Checks whether a screen's module permission is in the list saved by
 * RegInfoMMKV.saveModulePermission. When the check fails, it shows a toast and reports the case to
 * Bugly.
 */
package cn.elrimex.elevatorexpert.util.modulepermission;

import android.util.Log;

import cn.elrimex.elevatorexpert.entity.ModulePermission;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * @Description: 界面权限工具类
 */
public class modulePermissionUtil {
    private static final String TAG = "ModulePermissionUtil";

    //是否通过权限
    public static boolean modulePermissionPass(ModulePermission modulePermission){
       // A null permission counts as passed.
       if(modulePermission==null) return true;
       // Re-reads and parses the saved list on every call, then matches getValue() by equality.
       return RegInfoMMKV.getModulePermission().contains(modulePermission.getValue());
    }

    // 权限通过返回true，不通过弹出提示并上报
    public static boolean modulePassToast(ModulePermission modulePermission){
        if(modulePermissionPass(modulePermission)) {
            Log.i(TAG,"权限通过："+modulePermission);
            return true;
        }
        // On failure the user sees a toast, and a caught exception with the saved list is reported
        // for tracking.
        ToastUtils.show("暂无该功能权限,请联系管理员开通");
        CrashReport.postCatchedException(new Exception("模块权限不通过：" + modulePermission+" "+RegInfoMMKV.getModulePermission()));
        return false;
    }
}
