/*
 * Builds one shared OkHttp client and Retrofit instance for the app and hands out Retrofit service
 * proxies created from it. A lazy holder class creates the single instance on the first
 * getInstance call. The constructor wires the logging, download and common-parameter interceptors,
 * TLS with the platform's default trust store, the converters and the base URL, then creates and
 * caches each service interface. Callers get services through the getters, or call create for an
 * interface not cached here.
 */
package cn.elrimex.elevatorexpert.http;

import android.provider.Settings;
import android.util.Log;

import cn.elrimex.elevatorexpert.App;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.http.Download.JsDownloadInterceptor;
import cn.elrimex.elevatorexpert.http.serviceInterface.AccountService;
import cn.elrimex.elevatorexpert.http.serviceInterface.ChatService;
import cn.elrimex.elevatorexpert.http.serviceInterface.DebugAuthorizeService;
import cn.elrimex.elevatorexpert.http.serviceInterface.FaultService;
import cn.elrimex.elevatorexpert.http.serviceInterface.ForgetPwdService;
import cn.elrimex.elevatorexpert.http.serviceInterface.IBL6Service;
import cn.elrimex.elevatorexpert.http.serviceInterface.LiftCheckService;
import cn.elrimex.elevatorexpert.http.serviceInterface.LoginService;
import cn.elrimex.elevatorexpert.http.serviceInterface.RegisterService;
import cn.elrimex.elevatorexpert.http.serviceInterface.UpdateService;
import cn.elrimex.elevatorexpert.http.serviceInterface.VntService;
import cn.elrimex.elevatorexpert.util.CommonUtil;
import cn.elrimex.elevatorexpert.util.NetUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitServiceManager {
    private static final String TAG = "RetrofitServiceManager";
    /**
     * 设置默认超时时长
     */
    private static final int DEFAULT_TIME_OUT = 30;
    private static final int DEFAULT_READ_TIME_OUT = 30;
    private static final int DEFAULT_WRITE_TIME_OUT = 30;
    private final ChatService chatService;

    private final AccountService accountService;
    private final LoginService loginService;
    private final IBL6Service ibl6Service;
    private final LiftCheckService liftCheckService;
    private final UpdateService updateService;
    private final ForgetPwdService forgetPwdService;
    private final RegisterService registerService;
    private final FaultService faultService;
    private final DebugAuthorizeService DebugAuthorizeService;
    private final VntService vntService;
    /**
     * retrofit
     */
    private Retrofit mRetrofit;

    /**
     * Field initialisers run before the constructor body, so this instance already exists when it
     * is added to the client.
     */
    private JsDownloadInterceptor jsDownloadInterceptor = new JsDownloadInterceptor();

    /**
     * 私有化构造方法
     */
    private RetrofitServiceManager() {
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器，日志中隐藏token
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> Log.i("RetrofitLog", "retrofitBack--" + message.replaceAll("regInfo\\.token=[^&\\s]*", "regInfo.token=***")));
        loggingInterceptor.setLevel(level);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        //设置超时时间
        httpClientBuilder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.SECONDS);
        //设置拦截器
        httpClientBuilder.addInterceptor(loggingInterceptor);
        // Interceptors run in the order they are added, so logging and the download interceptor
        // see each request before the common parameters below are appended.
        httpClientBuilder.addInterceptor(jsDownloadInterceptor);
        // 设置证书
        httpClientBuilder.sslSocketFactory(createSSLSocketFactory(), trustManager);
        //添加通用参数
        HttpCommonInterceptor httpCommonInterceptor = new HttpCommonInterceptor.Builder()
                .addParams("regInfo.deviceId", Settings.System.getString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID))
                .addParams("appVersion", CommonUtil.getAppVersionName(App.getAppContext()).versionName)
                .addParams("regInfo.appIndex", NetUtil.getAppVersion(App.getAppContext()).versioncode)
                .addParams("phoneType", "android")
                .build();
        httpClientBuilder.addInterceptor(httpCommonInterceptor);
        //创建Retrofit
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();   // 时间格式化
        // Retrofit tries converters in the order added: String and primitive bodies go to the
        // scalars converter as plain text, and everything else falls through to Gson, which reads
        // and writes Date fields as yyyy-MM-dd HH:mm:ss.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
        // The base URL comes from a string resource chosen by App.isDebug. Retrofit rejects a base
        // URL whose path does not end in /, and the relative paths in HttpActionConfig resolve
        // beneath it.
        if (App.isDebug) {
            mRetrofit = retrofitBuilder.baseUrl(App.getAppContext().getString(R.string.web_url_debug)).build();
        } else {
            mRetrofit = retrofitBuilder.baseUrl(App.getAppContext().getString(R.string.web_url)).build();
        }
        // Each service proxy is created once and cached in a final field, so the getters below
        // return the same object on every call.
        chatService = create(ChatService.class);
        accountService = create(AccountService.class);
        loginService = create(LoginService.class);
        ibl6Service = create(IBL6Service.class);
        liftCheckService = create(LiftCheckService.class);
        updateService = create(UpdateService.class);
        forgetPwdService = create(ForgetPwdService.class);
        registerService = create(RegisterService.class);
        faultService = create(FaultService.class);
        DebugAuthorizeService=create(DebugAuthorizeService.class);
        vntService = create(VntService.class);
    }

    /*
     * 在首次访问时创建单例
     */
    private static class SingletonHolder {
        /**
         * The JVM initialises this holder only when getInstance first touches it, so construction
         * is lazy and happens once. If the constructor throws, for example during TLS setup, the
         * first call fails with ExceptionInInitializerError and later calls fail with
         * NoClassDefFoundError.
         */
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    /**
     * 获取RetrofitServiceManager
     */
    public static RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 创建retrofit
     */
    public <T> T create(final Class<T> service) {
        // Each call builds a new proxy on the shared client; the constructor uses it for the
        // cached services, and other code may use it for further interfaces.
        return mRetrofit.create(service);
    }

    /**
     * Shared by createSSLSocketFactory and the client's sslSocketFactory call, so both use one
     * trust manager.
     */
    final X509TrustManager trustManager = createTrustManager();

    // 使用系统默认的证书校验
    private static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            // This is caught by the catch below and rethrown wrapped in a RuntimeException, as is
            // any lookup failure.
            throw new IllegalStateException("No X509TrustManager available");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private SSLSocketFactory createSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is offered; a new SecureRandom
            // seeds the context.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public ChatService getChatService() {
        return chatService;
    }

    public AccountService getAccountService() {
        return accountService;
    }

    public LoginService getLoginService() {
        return loginService;
    }


    public LiftCheckService getLiftCheckService() {
        return liftCheckService;
    }

    public IBL6Service getIbl6Service() {
        return ibl6Service;
    }

    public UpdateService getUpdateService() {
        return updateService;
    }

    public ForgetPwdService getForgetPwdService() {
        return forgetPwdService;
    }

    public RegisterService getRegisterService() {
        return registerService;
    }

    public FaultService getFaultService() {
        return faultService;
    }

    public VntService getVntService() {
        return vntService;
    }

    public DebugAuthorizeService getDebugAuthorizeService() {
        return DebugAuthorizeService;
    }

    public JsDownloadInterceptor getJsDownloadInterceptor() {
        return jsDownloadInterceptor;
    }

    /**
     * This only replaces the field. The client built in the constructor keeps the interceptor it
     * was given, so afterwards the getter returns an object that is not in the request chain.
     */
    public void setJsDownloadInterceptor(JsDownloadInterceptor jsDownloadInterceptor) {
        this.jsDownloadInterceptor = jsDownloadInterceptor;
    }

}
