/*
 * Wraps the two version requests in the same RxHelper chain as the other request utilities and
 * decides locally whether a newer version should be offered. That decision compares the server's
 * version code with both the installed code and the code stored in VersionMMKV, which the log
 * labels as the deferred version.
 */
package cn.elrimex.elevatorexpert.http.requestUtil;

import android.content.Context;
import android.util.Log;

import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.HttpResponse.GetVersionMsgResult;
import cn.elrimex.elevatorexpert.http.HttpResponse.VersionCheckResult;
import cn.elrimex.elevatorexpert.http.RetrofitServiceManager;
import cn.elrimex.elevatorexpert.http.help.RxHelper;
import cn.elrimex.elevatorexpert.util.mmkv.VersionMMKV;

import io.reactivex.Observer;

/**
 * 描述：应用更新接口相关的接口工具类
 */
public class UpdateServiceUtil {
    private static final String TAG = "UpdateServiceUtil";
    /**
     * 检查版本特性（新功能介绍）
     */
    public static void getVersionMsg(Context context, int currentVersion, Observer<BaseResponse<GetVersionMsgResult>> observer) {
        // Sends currentVersion as form field regInfo.currentVersion to the version-message
        // endpoint.
        RetrofitServiceManager.getInstance().getUpdateService().getVersionMsgCall(currentVersion)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 获取新版本信息
     *
     * @param osVersion 操作系统版本
     * @param appIndex  应用类型索引
     */
    public static void getVersionCheck(Context context, String osVersion, int appIndex, Observer<BaseResponse<VersionCheckResult>> observer) {
        // Posts osVersion and appIndex as form fields; the caller decides what the result means.
        RetrofitServiceManager.getInstance().getUpdateService().getVersionCheckCall(osVersion, appIndex)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 是否显示检测版本更新的弹窗
     *
     * @param newVersionCode 服务器最新版本号
     * @param versionCode    当前版本号
     * @return 是否需要显示
     */
    public static boolean isShowNewVersionDialog(long newVersionCode, long versionCode) {
        // Both comparisons must hold: for new 12, installed 10 and stored 12 the result is false,
        // while a stored 11 gives true.
        boolean show = newVersionCode > versionCode && newVersionCode > VersionMMKV.getVersionCodeNo();
        // Reads the stored code a second time just for the log line.
        Log.w(TAG, "是否显示新版本提示弹窗: " +
                "新版本：" + newVersionCode +
                " 当前版本：" + versionCode +
                " 暂不更新版本：" + VersionMMKV.getVersionCodeNo() +
                " show：" + show);
        return show;
    }
}
