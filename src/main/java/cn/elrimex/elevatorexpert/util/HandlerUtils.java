package cn.elrimex.elevatorexpert.util;

import android.os.Handler;

public class HandlerUtils {

    /**
     * Drops every pending message and callback of the handler.
     */
    public static void clearHandlerAllTasks(Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
