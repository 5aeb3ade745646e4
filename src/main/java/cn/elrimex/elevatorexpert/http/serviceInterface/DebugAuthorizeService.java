package cn.elrimex.elevatorexpert.http.serviceInterface;

import cn.elrimex.elevatorexpert.entity.AuthorizeListResult;
import cn.elrimex.elevatorexpert.entity.AuthorizePerson;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：调试设置相关的接口
 */
public interface DebugAuthorizeService {
    /**
     * 获取当前用户调试权限信息
     */
    @FormUrlEncoded
    @POST("v2/login!isManager.action")
    Observable<BaseResponse<AuthorizePerson>>
    getDebugPersonCall(@Field("perInfo.userId") String userId);

    /**
     * 获取授权用户信息列表
     */
    @GET("v2/login!perList.action")
    Observable<BaseResponse<AuthorizeListResult>>
    getDebugPersonListCall(@Query("perInfo.company") long company);

    /**
     * 管理授权用户功能开关
     */
    @FormUrlEncoded
    @POST("v2/login!enableFeatures.action")
    Observable<BaseResponse<JSONObject>>
    updateSwitchCheckCall(@Field("perInfo.id") int id, @Field("perInfo.switchCheck") int switchCheck);

    /**
     * 删除授权用户
     */
    @FormUrlEncoded
    @POST("v2/login!delete.action")
    Observable<BaseResponse<JSONObject>>
    updateSwitchCheckCall(@Field("perInfo.id") int id);

    /**
     * 为授权用户授权调试权限
     */
    @FormUrlEncoded
    @POST("v2/login!enableAuthorization.action")
    Observable<BaseResponse<JSONObject>>
    updateDebugAuthorizeCall(@Field("perInfo.id") int id, @Field("perInfo.authorization") int authorization);

    /**
     * 通过手机号添加授权人员
     */
    @FormUrlEncoded
    @POST("v2/login!add.action")
    Observable<BaseResponse<JSONObject>>
    addDebugPersonCall(@Field("perInfo.phone") String phone, @Field("perInfo.email") String email, @Field("perInfo.customerNo") long customerNo);
}
