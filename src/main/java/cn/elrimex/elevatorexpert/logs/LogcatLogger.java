/*
 * Adapts the four-argument logging call to UILog's tag methods. An empty message counts as absent,
 * and a throwable's stack trace is appended to the message or used alone. The text is then split
 * into pieces of at most MAX_LOG_LENGTH characters, and each piece goes to the UILog method that
 * matches its Android Log priority.
 */
package cn.elrimex.elevatorexpert.logs;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * use UILog as software compile Logger
 *
 */
public class LogcatLogger implements com.xuexiang.xui.logs.ILogger {

    /**
     * 单次输出的最大日志长度，超出部分分段输出。
     */
    private static final int MAX_LOG_LENGTH = 40000;

    @Override
    public void log(int priority, String tag, String msg, Throwable tr) {
        // Empty text is folded into the null case, so a throwable alone still logs its stack trace
        // and a call with neither is dropped.
        if (msg != null && msg.length() == 0) {
            msg = null;
        }
        if (msg == null) {
            if (tr == null) {
                // Swallow message if it's null and there's no valid Throwable.
                return;
            }
            msg = getStackTraceString(tr);
        } else {
            if (tr != null) {
                msg += "\n" + getStackTraceString(tr);
            }
        }
        log(priority, tag, msg);
    }

    /**
     * Captures into a string what printStackTrace prints; the flush moves any buffered writer
     * output into the StringWriter before it is read.
     */
    private String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter(256);

        PrintWriter pw = new PrintWriter(sw, false);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public void log(int priority, String tag, String msg) {
        final int length = msg.length();
        if (length >= MAX_LOG_LENGTH) {
            // For a 90000-character message, chunkCount is 2, giving pieces [0,40000) and
            // [40000,80000); the remaining 10000 characters are logged after the loop.
            int chunkCount = length / MAX_LOG_LENGTH;     // integer division
            int fromPosition = 0;
            for (int i = 0; i < chunkCount; i++) {
                int toPosition = fromPosition + MAX_LOG_LENGTH;
                String messageMore = msg.substring(fromPosition, toPosition);
                logSub(priority, tag, messageMore);
                fromPosition = toPosition;
            }
            String messageRemain = msg.substring(fromPosition);
            logSub(priority, tag, messageRemain);
        } else {
            logSub(priority, tag, msg);
        }
    }

    private void logSub(int priority, String tag, String msg) {
        // Unrecognised priority values fall back to verbose output.
        switch (priority) {
            case Log.VERBOSE:
                UILog.vTag(tag, msg);
                break;
            case Log.DEBUG:
                UILog.dTag(tag, msg);
                break;
            case Log.INFO:
                UILog.iTag(tag, msg);
                break;
            case Log.WARN:
                UILog.wTag(tag, msg);
                break;
            case Log.ERROR:
                UILog.eTag(tag, msg);
                break;
            case Log.ASSERT:
                UILog.wtfTag(tag, msg);
                break;
            default:
                UILog.vTag(tag, msg);
                break;
        }
    }
}
