/*
 * Wraps the fault endpoints for uploading, listing and deleting faults. Each helper applies
 * RxHelper.observableIO2Main built from the Context and subscribes the caller's observer.
 */
package cn.elrimex.elevatorexpert.http.requestUtil;

import android.content.Context;

import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.RetrofitServiceManager;
import cn.elrimex.elevatorexpert.http.help.RxHelper;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @description        描述:故障相关
 */
public class FaultServiceUtil {

    /**
     * 上传故障
     */
    public static void upFault(Context context,
                                      String createTime,
                                      String fileUrl,
                                      byte[] encry,
                                      Observer<BaseResponse<Object>> observer) {
        // The upload part is named "file" and uses fileUrl as its filename. Its body is the encry
        // byte array sent as multipart/form-data rather than a file read from disk.
        MultipartBody.Part part = MultipartBody.Part.createFormData(
                "file",
                fileUrl,
                RequestBody.create(MediaType.parse("multipart/form-data"), encry));
        // createTime and fileUrl also travel as separate arguments alongside the file part.
        RetrofitServiceManager.getInstance().getFaultService().upFaultCall(createTime, fileUrl, part)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 获取故障列表
     */
    public static void getFaultList(Context context,
                                    Map<String, Object> params,
                                    Observer<BaseResponse<JSONObject>> observer) {

        // The filter map is forwarded as given, so its keys must match the names the endpoint
        // expects.
        RetrofitServiceManager.getInstance().getFaultService().getFaultListCall(params)
                .compose(RxHelper.observableIO2Main(context)).subscribe(observer);
    }


    public static void deleteFault(Context context,
                                   int faultId,
                                   Observer<BaseResponse<Object>> observer) {

        // Deletes the fault with the given id. The reply body is untyped.
        RetrofitServiceManager.getInstance().getFaultService().deleteFaultCall(faultId).compose(RxHelper.observableIO2Main(context)).subscribe(observer);
    }
}
