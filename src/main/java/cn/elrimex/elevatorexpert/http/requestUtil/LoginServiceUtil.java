/*
 * Static wrappers that start the three login requests: each takes the login service from
 * RetrofitServiceManager, applies RxHelper's context-bound transformer and subscribes the caller's
 * observer, which receives the BaseResponse.
 */
package cn.elrimex.elevatorexpert.http.requestUtil;

import android.content.Context;

import cn.elrimex.elevatorexpert.entity.RegInfo;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.HttpResponse.CheckAccountResult;
import cn.elrimex.elevatorexpert.http.RetrofitServiceManager;
import cn.elrimex.elevatorexpert.http.help.RxHelper;

import io.reactivex.Observer;

import java.util.Map;

/**
 * 描述：登录接口工具类
 */
public class LoginServiceUtil {

    /**
     * 获取登录验证码
     */
    public static void getLoginCaptcha(Context context, String phone, Observer<BaseResponse<RegInfo>> observer) {
        // Posts the phone as form field regInfo.phone to the login-captcha endpoint; the request
        // is only made once subscribe runs.
        RetrofitServiceManager.getInstance().getLoginService().getLoginCaptchaCall(phone)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 登录
     */
    public static void login(Context context, Map<String, Object> map, Observer<BaseResponse<RegInfo>> observer) {
        // Every map entry becomes one form field of the login post, so keys must match the
        // server's field names.
        RetrofitServiceManager.getInstance().getLoginService().loginCall(map)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 登录检测
     */
    public static void loginCheck(Context context, Map<String, Object> map, Observer<BaseResponse<CheckAccountResult>> observer) {
        // Same chain as login, but the reply is typed as CheckAccountResult.
        RetrofitServiceManager.getInstance().getLoginService().loginCheckCall(map)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
}
