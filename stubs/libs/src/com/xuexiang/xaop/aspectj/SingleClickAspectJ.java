// Stand-in for XAOP (com.xuexiang.xaop), written from this project's calls.
package com.xuexiang.xaop.aspectj;

import android.os.SystemClock;
import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xaop.logger.XLogger;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice for {@link SingleClick}: the click proceeds unless the same view was clicked less
 * than the annotation's interval ago (the view itself, so a row of another screen that shares its id is not
 * held back by a click on this one).
 */
public final class SingleClickAspectJ {

    private static final SingleClickAspectJ INSTANCE = new SingleClickAspectJ();

    private long mLastClickTime;
    private int mLastClickView;

    public static SingleClickAspectJ aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        View view = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view != null && isFastDoubleClick(System.identityHashCode(view), singleClick.value())) {
            XLogger.i(joinPoint.getSignature().getName() + ": fast double click dropped");
            return null;
        }
        return joinPoint.proceed();
    }

    private synchronized boolean isFastDoubleClick(int view, long interval) {
        long now = SystemClock.elapsedRealtime();
        if (view == mLastClickView && now >= mLastClickTime && now - mLastClickTime < interval) {
            return true;
        }
        mLastClickTime = now;
        mLastClickView = view;
        return false;
    }
}
