// Stand-in for the XUI library (com.xuexiang.xui), written from this project's calls.
package com.xuexiang.xui.logs;

/**
 * Where the library's log lines go.
 */
public interface ILogger {

    /**
     * @param priority an android.util.Log priority
     */
    void log(int priority, String tag, String msg, Throwable t);
}
