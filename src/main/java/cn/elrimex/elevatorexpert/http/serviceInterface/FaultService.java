package cn.elrimex.elevatorexpert.http.serviceInterface;

import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 描述：故障代码相关的接口
 */
public interface FaultService {
    /**
     * 获取故障代码列表
     */
    @FormUrlEncoded
    @POST("v2/files!list.action")
    Observable<BaseResponse<JSONObject>>
    getFaultListCall(@FieldMap Map<String, Object> map);

    /**
     * 上传故障代码
     */
    @Multipart
    @POST("v2/files!upload.action")
    Observable<BaseResponse<Object>>
    upFaultCall(@Part("userFile.type") String type, @Part("userFile.filename") String fileName, @Part MultipartBody.Part fileBytes);

    /**
     * 删除故障代码
     */
    @FormUrlEncoded
    @POST("v2/files!remove.action")
    Observable<BaseResponse<Object>> deleteFaultCall(@Field("userFile.id") int id);
}
