package cn.elrimex.elevatorexpert.http.serviceInterface;

import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocAddResult;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocListResult;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocShareResult;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocViewResult;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

/**
 * 描述：快梯报告接口
 */
public interface LiftCheckService {
    /**
     * 获取电梯列表
     */
    @GET("v2/elevator/list")
    Observable<BaseResponse<LiftCheckDocListResult>>
    liftDocListCall();

    /**
     * 修改电梯信息
     */
    @FormUrlEncoded
    @POST("v2/elevator/edit/{elevatorId}")
    Observable<BaseResponse<Object>>
    editLiftDocCall(@Path("elevatorId") long elevatorId,
                    @Field("name") String name,
                    @Field("code") String code,
                    @Field("floor") String floor,
                    @Field("ratedLoad") String ratedLoad,
                    @Field("address") String address);

    /**
     * 创建电梯信息
     */
    @FormUrlEncoded
    @POST("v2/elevator/add")
    Observable<BaseResponse<LiftCheckDocAddResult>>
    addLiftDocCall(@Field("name") String name,
                   @Field("code") String code,
                   @Field("floor") String floor,
                   @Field("ratedLoad") String ratedLoad,
                   @Field("address") String address);

    /**
     * 删除电梯信息
     */
    @POST("v2/elevator/del/{elevatorId}")
    Observable<BaseResponse<Object>>
    deleteLiftDocCall(@Path("elevatorId") long elevatorId);

    /**
     * 查看电梯信息
     */
    @POST("v2/elevator/view")
    Observable<BaseResponse<LiftCheckDocViewResult>>
    viewLiftDocCall();

    /**
     * 分享报告（上传文件）
     */
    @Multipart
    @POST("v2/report/share/{elevatorId}")
    Observable<BaseResponse<LiftCheckDocShareResult>>
    shareDocLinkCall(@Path("elevatorId") long elevatorId,
                     @Part("result") String result,
                     @Part MultipartBody.Part file);

    /**
     * 分享报告（附签名）
     */
    @FormUrlEncoded
    @POST("v2/report/share/{elevatorId}")
    Observable<BaseResponse<LiftCheckDocShareResult>>
    shareDocLinkCall(@Path("elevatorId") long elevatorId,
                     @Field("result") String result,
                     @Field("signature") String signature);

    /**
     * 下载报告
     */
    @POST("v2/report/download")
    @Streaming
    Observable<ResponseBody>
    downloadFileCall();
}
