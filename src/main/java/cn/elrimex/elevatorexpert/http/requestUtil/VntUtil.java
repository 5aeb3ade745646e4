/*
 * Uploads one file as a multipart request through the Vnt service and hands the BaseResponse to
 * the caller's observer.
 */
package cn.elrimex.elevatorexpert.http.requestUtil;

import android.content.Context;

import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.RetrofitServiceManager;
import cn.elrimex.elevatorexpert.http.help.RxHelper;

import io.reactivex.Observer;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 描述：上传文件接口工具类
 */
public class VntUtil {

    /**
     * 上传文件
     */
    public static void upload(Context context, String title,String type,String fileName, File file, Observer<BaseResponse<Object>> observer){
        // Wraps the file in a part named file with the given file name; OkHttp reads the file's
        // bytes when the body is written, so the file must still exist then.
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file",fileName,
                RequestBody.create(MediaType.parse("multipart/form-data"),file));
        // type and fileName also go as parts userFile.type and userFile.filename to the
        // file-upload endpoint.
        RetrofitServiceManager.getInstance().getVntService().upload(type, fileName,multipartBody)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

}
