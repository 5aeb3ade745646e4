// Stand-in for XUtil (com.xuexiang.xutil), written from this project's calls.
package com.xuexiang.xutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Application context and main-thread posting. Nothing in the app calls an init method, so the
 * context is the running application, asked from the framework when it is needed.
 */
public final class XUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private XUtil() {
    }

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }

    /**
     * Posts the task to the main looper, also when called on the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
