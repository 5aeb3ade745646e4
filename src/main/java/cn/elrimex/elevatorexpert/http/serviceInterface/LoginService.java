package cn.elrimex.elevatorexpert.http.serviceInterface;

import cn.elrimex.elevatorexpert.entity.RegInfo;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.HttpResponse.CheckAccountResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 描述：登录相关的接口
 */
public interface LoginService {
    /**
     * 获取登录验证码
     */
    @FormUrlEncoded
    @POST("v2/captcha!login.action")
    Observable<BaseResponse<RegInfo>>
    getLoginCaptchaCall(@Field("regInfo.phone") String phone);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("v2/login.action")
    Observable<BaseResponse<RegInfo>>
    loginCall(@FieldMap Map<String, Object> map);

    /**
     * 登录检测
     */
    @FormUrlEncoded
    @POST("v2/user!check.action")
    Observable<BaseResponse<CheckAccountResult>>
    loginCheckCall(@FieldMap Map<String, Object> map);
}
