package cn.elrimex.elevatorexpert.http.serviceInterface;

import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.HttpResponse.GetVersionMsgResult;
import cn.elrimex.elevatorexpert.http.HttpResponse.VersionCheckResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 描述：应用更新相关的接口
 */
public interface UpdateService {
    /**
     * 获取版本更新信息
     */
    @FormUrlEncoded
    @POST("v2/user!versionMsg.action")
    Observable<BaseResponse<GetVersionMsgResult>>
    getVersionMsgCall(@Field("regInfo.currentVersion") int currentVersion);

    /**
     * 获取新版本信息
     * @param osVersion 操作系统版本
     * @param appIndex 应用类型索引
     */
    @FormUrlEncoded
    @POST("v2/Version!check.action")
    Observable<BaseResponse<VersionCheckResult>>
    getVersionCheckCall(@Field("osVersion") String osVersion, @Field("appIndex") int appIndex);
}
