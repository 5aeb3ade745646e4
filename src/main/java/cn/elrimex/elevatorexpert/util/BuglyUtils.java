package cn.elrimex.elevatorexpert.util;

import android.content.Context;
import android.text.TextUtils;

import cn.elrimex.elevatorexpert.BuildConfig;
import cn.elrimex.elevatorexpert.R;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 崩溃上报: Bugly reports to the app registered under bugly_app_id; with no id set, nothing is
 * started and nothing is sent.
 */
public class BuglyUtils {

    public static void initBugly(Context context) {
        String appId = context.getString(R.string.bugly_app_id);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        CrashReport.initCrashReport(context.getApplicationContext(), appId, BuildConfig.DEBUG);
    }
}
