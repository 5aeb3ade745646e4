package cn.elrimex.elevatorexpert.http.serviceInterface;

import cn.elrimex.elevatorexpert.entity.RegInfo;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 描述：忘记密码相关的接口
 */
public interface ForgetPwdService {
    /**
     * 获取忘记密码的验证码
     */
    @FormUrlEncoded
    @POST("v2/captcha!password.action")
    Observable<BaseResponse<RegInfo>>
    getForgetPwdCaptchaCall(@FieldMap Map<String, Object> map);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("v2/user!forgetPassword.action")
    Observable<BaseResponse<RegInfo>>
    forgetPwdCall(@FieldMap Map<String, Object> map);
}
