package cn.elrimex.elevatorexpert.logs;

/**
 * Define the minimum method of Logger
 *
 */
public interface ILogger {

    /**
     * Send a log.
     *
     * @param priority The priority of a log, it is the priority of {@link android.util.Log}.
     * @param tag      The tag of a log
     * @param msg      The log content
     * @param tr       Throwable in the log
     */
    void log(int priority, String tag, String msg, Throwable tr);

}
