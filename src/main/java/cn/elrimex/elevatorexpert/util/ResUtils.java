/*
 * Lets code without a Context read strings, arrays, colours and drawables. Every lookup runs
 * against the XUtil application context, either through getResources or through ContextCompat.
 */
package cn.elrimex.elevatorexpert.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.xuexiang.xutil.XUtil;

/**
 * 资源工具: the app's resources, read through the application context.
 */
public class ResUtils {

    public static Resources getResources() {
        return XUtil.getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * The formatArgs fill the string's format specifiers as String.format does, e.g. "%1$d items"
     * with 3 gives "3 items".
     */
    public static String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public static String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    /**
     * ContextCompat picks the right platform call for the API level, so this works on old and new
     * devices.
     */
    public static int getColor(int resId) {
        return ContextCompat.getColor(XUtil.getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(XUtil.getContext(), resId);
    }

    /**
     * The string resource of that name; the key itself when there is none.
     */
    public static String getResStrByKey(Context context, String key) {
        // getIdentifier returns 0 when the package has no string of that name, e.g. key "foo" with
        // no such resource comes back as "foo".
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
