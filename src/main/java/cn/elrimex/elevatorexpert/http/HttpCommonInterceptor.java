/*
 * Adds shared query parameters to every outgoing OkHttp request. Fixed values collected through
 * the Builder are stored once in a map. The user id, token, timestamp and language are read again
 * on each request, so a new login or language shows up on the next call without rebuilding the
 * interceptor.
 */
package cn.elrimex.elevatorexpert.http;

import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.SystemSetMMKV;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截增加通用参数信息;
 * 一些固定的参数信息;
 */
public class HttpCommonInterceptor implements Interceptor {
    private static final String TAG = "HttpCommonInterceptor";
    /**
     * 存储一些公共参数
     */
    private final Map<String, String> mParamsMap = new HashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        UILog.dTag(TAG, "add common params");
        Request oldRequest = chain.request();
        // 添加新的参数
        HttpUrl.Builder authorizedUrlBuilder = oldRequest.url()
                .newBuilder()
                .scheme(oldRequest.url().scheme())
                .host(oldRequest.url().host());

        // addQueryParameter appends rather than replaces, so a name already in the request URL
        // ends up twice; because the map is a HashMap, these fixed parameters come out in no set
        // order.
        if (mParamsMap.size() > 0) {
            // 添加公共参数
            for (Map.Entry<String, String> entry : mParamsMap.entrySet()) {
                authorizedUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        // Parameters go into the URL query, not the body, so request bodies pass through unchanged
        // whatever the HTTP method.
        authorizedUrlBuilder.addQueryParameter("regInfo.id", RegInfoMMKV.getUserId());
        authorizedUrlBuilder.addQueryParameter("regInfo.token", RegInfoMMKV.getToken());
        // Milliseconds since the epoch, taken fresh for each request, e.g. 1700000000000.
        authorizedUrlBuilder.addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()));
        authorizedUrlBuilder.addQueryParameter("lang", SystemSetMMKV.getLang("zh"));
        // 新的请求
        Request newRequest = oldRequest.newBuilder()
                .method(oldRequest.method(), oldRequest.body())
                .url(authorizedUrlBuilder.build())
                .build();

        return chain.proceed(newRequest);
    }

    /**
     * builder构造
     */
    public static class Builder {
        HttpCommonInterceptor mHttpCommonInterceptor;
        public Builder() {
            mHttpCommonInterceptor = new HttpCommonInterceptor();
        }

        /**
         * The Builder hands out the same instance it fills, so calling addParams after build still
         * changes the parameters of the built interceptor.
         */
        public Builder addParams(String key, String value) {
            mHttpCommonInterceptor.mParamsMap.put(key, value);
            return this;
        }

        /**
         * Numeric overloads convert with String.valueOf and delegate to the String version, e.g.
         * 2.5f becomes "2.5" and 7L becomes "7".
         */
        public Builder addParams(String key, int value) {
            return addParams(key, String.valueOf(value));
        }

        public Builder addParams(String key, float value) {
            return addParams(key, String.valueOf(value));
        }

        public Builder addParams(String key,long value) {
            return addParams(key, String.valueOf(value));
        }

        public Builder addParams(String key,double value) {
            return addParams(key, String.valueOf(value));
        }

        public HttpCommonInterceptor build() {
            return mHttpCommonInterceptor;
        }
    }
}
