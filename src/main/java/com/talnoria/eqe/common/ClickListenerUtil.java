package com.talnoria.eqe.common;

import android.os.SystemClock;

/**
 * Drops a tap that follows the previous one within MIN_INTERVAL ms.
 */
public class ClickListenerUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
