package cn.elrimex.elevatorexpert.http.serviceInterface;

import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 描述：用于上传文件
 */
public interface VntService {
    /**
     * 文件上传接口
     */
    @Multipart
    @POST("v2/files!upload.action")
    Observable<BaseResponse<Object>>
    upload(@Part("userFile.type") String type, @Part("userFile.filename") String fileName, @Part MultipartBody.Part file);
}
