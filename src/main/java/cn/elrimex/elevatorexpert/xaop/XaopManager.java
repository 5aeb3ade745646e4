/*
 * Starts the XAOP aspect library for the given application with debug output on, and installs an
 * interceptor that logs each interception type and returns false.
 */
package cn.elrimex.elevatorexpert.xaop;

import android.app.Application;

import com.xuexiang.xaop.XAOP;
import com.xuexiang.xaop.logger.XLogger;

public class XaopManager {
    private static final String TAG = "XaopManager";

    public void initXAOP(Application application) {
        XAOP.init(application);
        XAOP.debug(true);
        XAOP.setInterceptor((type, joinPoint) -> {
            XLogger.i("正在进行拦截，拦截类型:" + type);
            return false;
        });
    }
}
