/*
 * Sets up process-wide state when the application starts: onCreate stores this instance in static
 * fields, then initializes key-value storage, registers a language callback and an activity
 * tracker, sets logging from the build's debug flag, warms up WebView and starts the XaopManager.
 * getAppContext and getActivityContext give code without a Context the stored application and the
 * most recently resumed activity; they return null until onCreate and the first resume have run.
 */
package cn.elrimex.elevatorexpert;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.MultiLanguageUtils;
import cn.elrimex.elevatorexpert.util.mmkv.BaseMMKV;
import cn.elrimex.elevatorexpert.xaop.XaopManager;

import java.lang.ref.WeakReference;

public class App extends MultiDexApplication {
    private static final String TAG = "Application";
    private static App app;
    public static boolean isDebug = false;
    public static WeakReference<App> instance;
    
    private final XaopManager xaopManager = new XaopManager();
    
    private static Activity mActivity;
    
    /**
     * 获取App context
     */
    public static Context getAppContext() {
        return app;
    }
    
    /**
     * 获取activity
     */
    public static Activity getActivityContext() {
        return mActivity;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        instance = new WeakReference<>(this);
        // Assigned before the init calls below, so getAppContext already returns this instance
        // while they run rather than null.
        app = this;
        
        initMMKV();
        initLang();
        initLifecycle();
        initLog();
        initWebView();
        xaopManager.initXAOP(this);
    }
    
    private void initMMKV() {
        BaseMMKV.init(this);
    }
    
    private void initLang() {
        registerActivityLifecycleCallbacks(MultiLanguageUtils.callbacks);
    }
    
    private void initLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MainActivity) {
                
                }
            }
    
            @Override
            public void onActivityStarted(Activity activity) {
        
            }
    
            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume updates mActivity and nothing clears it, so after a pause or destroy
                // it still points at the last resumed activity.
                mActivity = activity;
            }
    
            @Override
            public void onActivityPaused(Activity activity) {
        
            }
    
            @Override
            public void onActivityStopped(Activity activity) {
        
            }
    
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        
            }
    
            @Override
            public void onActivityDestroyed(Activity activity) {
        
            }
        });
    }
    
    private void initLog() {
        UILog.wTag(TAG, "initLog: " + BuildConfig.DEBUG);
        boolean isDebugLog = BuildConfig.DEBUG;
        // Debug logging follows BuildConfig.DEBUG, so a release build, where it is false, passes
        // false here.
        UILog.debug(isDebugLog);
        UILog.d("initLog: " + BuildConfig.DEBUG);
    }
    
    /**
     * 初始化WebView
     */
    private void initWebView() {
        // 预先加载webview
        WebView webView = new WebView(this);
        // Constructing a WebView loads the system WebView implementation; destroying it right away
        // keeps that load done while freeing the view itself.
        webView.destroy();
    }
}
