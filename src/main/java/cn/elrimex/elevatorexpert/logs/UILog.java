/*
 * Static logger: each level method passes a priority and a tag to log. log drops anything under
 * the threshold set by debug and hands the rest to the single logcat printer.
 */
package cn.elrimex.elevatorexpert.logs;

import android.util.Log;

/**
 * 日志工具. Every call goes through one ILogger that prints to logcat. debug(false), as in a
 * release build, keeps only errors; debug(true) prints every level.
 */
public final class UILog {

    private static final String DEFAULT_LOG_TAG = "ElevatorExpert";

    /**
     * A throwable's stack trace is appended after a line break in the same logcat entry.
     */
    private static final ILogger sLogger = (priority, tag, msg, tr) ->
            Log.println(priority, tag, tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr));

    /**
     * VERBOSE until debug is called, so everything is logged by default.
     */
    private static int sLogPriority = Log.VERBOSE;

    private UILog() {
    }

    /**
     * true: every level is logged; false: only errors
     */
    public static void debug(boolean isDebug) {
        // Log levels rise from VERBOSE to ASSERT, so the ERROR threshold still lets wtfTag through
        // along with both eTag forms.
        sLogPriority = isDebug ? Log.VERBOSE : Log.ERROR;
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        if (priority >= sLogPriority) {
            // A null message is printed as the text null.
            sLogger.log(priority, tag, String.valueOf(msg), tr);
        }
    }

    public static void d(String msg) {
        log(Log.DEBUG, DEFAULT_LOG_TAG, msg, null);
    }

    public static void vTag(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void dTag(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void iTag(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void wTag(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void eTag(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void eTag(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void wtfTag(String tag, String msg) {
        log(Log.ASSERT, tag, msg, null);
    }
}
