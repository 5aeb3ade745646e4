/*
 * Static wrappers for the two registration requests; each sends a map of form fields through the
 * register service, passes the call through RxHelper's context-bound transformer and subscribes
 * the given observer.
 */
package cn.elrimex.elevatorexpert.http.requestUtil;

import android.content.Context;

import cn.elrimex.elevatorexpert.entity.RegInfo;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.RetrofitServiceManager;
import cn.elrimex.elevatorexpert.http.help.RxHelper;

import io.reactivex.Observer;

import java.util.Map;

/**
 * 描述：注册接口工具类
 */
public class RegisterServiceUtil {

    /**
     * 获取注册验证码
     */
    public static void getRegisterCaptcha(Context context, Map<String, Object> map, Observer<BaseResponse<RegInfo>> observer) {
        // Map entries are sent as form fields to the registration-captcha endpoint.
        RetrofitServiceManager.getInstance().getRegisterService().getRegisterCaptchaCall(map)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 注册
     */
    public static void register(Context context, Map<String, Object> map, Observer<BaseResponse<RegInfo>> observer) {
        // Posts the map to the register endpoint; the outcome reaches the observer as a
        // BaseResponse of RegInfo.
        RetrofitServiceManager.getInstance().getRegisterService().registerCall(map)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
}
