package cn.elrimex.elevatorexpert.http.serviceInterface;

import cn.elrimex.elevatorexpert.entity.RegInfo;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 描述：注册相关的接口
 */
public interface RegisterService {
    /**
     * 获取注册验证码
     */
    @FormUrlEncoded
    @POST("v2/captcha.action")
    Observable<BaseResponse<RegInfo>>
    getRegisterCaptchaCall(@FieldMap Map<String, Object> map);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("v2/register.action")
    Observable<BaseResponse<RegInfo>>
    registerCall(@FieldMap Map<String, Object> map);
}
