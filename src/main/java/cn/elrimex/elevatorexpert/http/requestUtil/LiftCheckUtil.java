/*
 * Wraps the lift self-check document endpoints for listing, adding, editing, viewing, deleting,
 * sharing and downloading. Most helpers apply RxHelper.observableIO2Main built from the Context
 * and subscribe the caller's observer. The download is an instance method with its own scheduler
 * chain that writes the file before notifying the observer. The two requestShareDocLink overloads
 * hit the same endpoint name: one sends a target string, the other sends a signature file as a
 * multipart part.
 */
package cn.elrimex.elevatorexpert.http.requestUtil;

import android.content.Context;

import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocAddResult;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocListResult;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocShareResult;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocViewResult;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.RetrofitServiceManager;
import cn.elrimex.elevatorexpert.http.callback.FileDownLoadObserver;
import cn.elrimex.elevatorexpert.http.help.RxHelper;
import cn.elrimex.elevatorexpert.util.FilePath;

import com.xuexiang.xutil.file.FileIOUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * @description        描述:电梯自检资料
 */
public class LiftCheckUtil {
    private static final String TAG = "LiftCheckUtil";


    /**
     * Lists the documents. The endpoint takes no parameters.
     */
    public static void requestLiftDocList(Context context, Observer<BaseResponse<LiftCheckDocListResult>> observer){
        RetrofitServiceManager
                .getInstance()
                .getLiftCheckService()
                .liftDocListCall()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Sends the five document fields in the order unifyCode, callCode, useNum, regiDate,
     * regiPlane.
     */
    public static void requestAddLiftDoc(Context context,
                                         String unifyCode,
                                         String callCode,
                                         String useNum,
                                         String regiDate,
                                         String regiPlane,
                                         Observer<BaseResponse<LiftCheckDocAddResult>> observer){
        RetrofitServiceManager
                .getInstance()
                .getLiftCheckService()
                .addLiftDocCall(
                        unifyCode,
                        callCode,
                        useNum,
                        regiDate,
                        regiPlane
                )
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Same five fields as the add call, preceded by the id of the document to edit.
     */
    public static void requestEditLiftDocCall(Context context,
                                              long id,
                                              String unifyCode,
                                              String callCode,
                                              String useNum,
                                              String regiDate,
                                              String regiPlane,
                                              Observer<BaseResponse<Object>> observer){
        RetrofitServiceManager
                .getInstance()
                .getLiftCheckService()
                .editLiftDocCall(
                        id,
                        unifyCode,
                        callCode,
                        useNum,
                        regiDate,
                        regiPlane
                )
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Fetches the document view. No document id is passed here.
     */
    public static void requestViewLiftDoc(Context context, Observer<BaseResponse<LiftCheckDocViewResult>> observer){
        RetrofitServiceManager
                .getInstance()
                .getLiftCheckService()
                .viewLiftDocCall()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Deletes by docId. The reply body is untyped.
     */
    public static void requestDeleteLiftDoc(Context context, long docId, Observer<BaseResponse<Object>> observer){
        RetrofitServiceManager
                .getInstance()
                .getLiftCheckService()
                .deleteLiftDocCall(docId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * The request runs and unsubscribes on io, and the body is turned into a stream. The stream is
     * written on a computation thread, and only then is it delivered to the observer on the main
     * thread.
     */
    public void requestDownloadLiftDoc(Context context, FileDownLoadObserver<InputStream> observer){
        RetrofitServiceManager
                .getInstance()
                .getLiftCheckService()
                .downloadFileCall()
                .subscribeOn(Schedulers.io())// request线程
                .unsubscribeOn(Schedulers.io())
                .map(ResponseBody::byteStream)
                .observeOn(Schedulers.computation()) // 下载保存文件线程
                .doOnNext(inputStream -> {
                    // Every call writes to the same fixed a.pdf path. A false return is turned
                    // into an IOException, which RxJava delivers to the observer's onError instead
                    // of onNext.
                    if (!FileIOUtils.writeFileFromIS(FilePath.SDCARD + "/电梯专家(新)/a.pdf", inputStream)) {
                        throw new IOException("write file failed");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())// 回到主线程更新UI
                .subscribe(observer);
    }

    /**
     * 发送分享链接和二维码获取链接
     * @param type  分享类型
     * @param target 分享目标
     */
    public static void requestShareDocLink(Context context,
                                           long docId,
                                           String type,
                                           String target,
                                           Observer<BaseResponse<LiftCheckDocShareResult>> observer){
        // type and target are sent as plain values. The reply carries the share data typed as
        // LiftCheckDocShareResult.
        RetrofitServiceManager
                .getInstance()
                .getLiftCheckService()
                .shareDocLinkCall(docId, type, target)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 获取带签名二维码
     * @param signFie   签名文件
     */
    public static void requestShareDocLink(Context context,
                                           long docId,
                                           String type,
                                           File signFie,
                                           Observer<BaseResponse<LiftCheckDocShareResult>> observer){
        // The signature file is read from disk and sent as multipart/form-data.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), signFie);
        // The part is named "signatureFile" and carries the file's own name. It takes the place of
        // the target argument used by the other overload.
        MultipartBody.Part file = MultipartBody.Part.createFormData("signatureFile", signFie.getName(), body);
        RetrofitServiceManager
                .getInstance()
                .getLiftCheckService()
                .shareDocLinkCall(docId, type, file)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
}
