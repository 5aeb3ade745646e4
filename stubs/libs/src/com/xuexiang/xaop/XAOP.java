// Stand-in for XAOP (com.xuexiang.xaop), written from this project's calls.
package com.xuexiang.xaop;

import android.app.Application;

import com.xuexiang.xaop.logger.XLogger;

import org.aspectj.lang.JoinPoint;

/**
 * Set-up of the aspects: the application, debug logging and the interceptor. This project uses
 * no intercepting aspect, so the interceptor is only kept.
 */
public final class XAOP {

    /**
     * Decides for an intercepted join point whether it is stopped (true) or goes on (false).
     */
    public interface Interceptor {
        boolean intercept(int type, JoinPoint joinPoint) throws Throwable;
    }

    private static Application sContext;
    private static Interceptor sInterceptor;

    private XAOP() {
    }

    public static void init(Application application) {
        sContext = application;
    }

    public static void debug(boolean isDebug) {
        XLogger.debug(isDebug);
    }

    public static void setInterceptor(Interceptor interceptor) {
        sInterceptor = interceptor;
    }
}
