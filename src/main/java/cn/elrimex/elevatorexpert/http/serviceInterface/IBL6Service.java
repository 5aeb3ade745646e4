package cn.elrimex.elevatorexpert.http.serviceInterface;

import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 描述：IBL6 相关的接口
 */
public interface IBL6Service {
    /**
     * 激活ibl6
     */
    @FormUrlEncoded
    @POST("v2/active!bl6.action")
    Observable<BaseResponse<String>>
    getActiveIbl6CodeCall(@Field("integratedGivenCode") long integratedGivenCode,
                          @Field("longitude") double longitude,
                          @Field("latitude") double latitude);
}
