/*
 * Wraps the two forgotten-password endpoints, requesting a captcha and then resetting the
 * password. Both pass a caller-built parameter map through RxHelper.observableIO2Main built from
 * the Context to the caller's observer.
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
 * @description        描述:忘记密码
 */
public class ForgetPwdUtil {

    /**
     * Requests the captcha. The caller assembles the parameter map and its keys are not checked
     * here.
     */
    public static void getForgetPwdCaptcha(Context context,
                                           Map<String, Object> params,
                                           Observer<BaseResponse<RegInfo>> observer) {

        RetrofitServiceManager.getInstance().getForgetPwdService().getForgetPwdCaptchaCall(params)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Submits the reset with a caller-built map. Like the captcha call, the reply is typed as
     * RegInfo.
     */
    public static void forgetPwd(Context context,
                                 Map<String, Object> params,
                                 Observer<BaseResponse<RegInfo>> observer) {
        RetrofitServiceManager.getInstance().getForgetPwdService().forgetPwdCall(params)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

}
