// Stand-in for XAOP (com.xuexiang.xaop), written from this project's calls.
package com.xuexiang.xaop.logger;

import android.util.Log;

/**
 * The aspects' log, written to logcat under the tag "XAOP" only while debug is on.
 */
public final class XLogger {

    private static final String TAG = "XAOP";
    private static boolean sDebug;

    private XLogger() {
    }

    public static void debug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, msg);
        }
    }
}
