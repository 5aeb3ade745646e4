/*
 * Vibrates the device through one shared helper: 500 ms for long feedback and 30 ms for a key
 * press.
 */
package cn.elrimex.elevatorexpert.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 系统功能
 */
public class SystemUtils {

    /**
     * 长震动, e.g. on connecting or losing the controller
     */
    public static void vibrationLong(Context context) {
        vibrate(context, 500);
    }

    /**
     * 马达快速震动, a key press
     */
    public static void vibrationInstant(Context context) {
        vibrate(context, 30);
    }

    @SuppressWarnings("deprecation")
    private static void vibrate(Context context, long millis) {
        // A null context, or a device without a vibrator, is skipped quietly instead of failing.
        if (context == null) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // The one-argument vibrate is deprecated on newer platforms, hence the suppression,
            // and it needs the VIBRATE permission.
            vibrator.vibrate(millis);
        }
    }
}
