package cn.elrimex.elevatorexpert.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

/**
 * 退出登录
 */
public class LogoutUtil {

    /**
     * Clears the login and starts the activity again, which then shows the login screen.
     *
     * @param content why, shown as a toast (e.g. the server's token error); empty for none
     */
    public static void logout(Activity activity, String content) {
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.show(content);
        }
        RegInfoMMKV.saveLoginStatus(false);
        RegInfoMMKV.saveToken("");
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
