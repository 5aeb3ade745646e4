/*
 * Wraps the debug-authorization endpoints of the RetrofitServiceManager service as static helpers.
 * Each helper passes its arguments straight through, applies RxHelper.observableIO2Main built from
 * the Context, and subscribes the caller's observer.
 */
package cn.elrimex.elevatorexpert.http.requestUtil;

import android.content.Context;

import cn.elrimex.elevatorexpert.entity.AuthorizeListResult;
import cn.elrimex.elevatorexpert.entity.AuthorizePerson;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.RetrofitServiceManager;
import cn.elrimex.elevatorexpert.http.help.RxHelper;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;

public class DebugAuthorizeServiceUtil {

    /**
     * Looks up a debug person by account. The result arrives as a BaseResponse of AuthorizePerson.
     */
    public static void getDebugPerson(Context context,
                                      String account,
                                      Observer<BaseResponse<AuthorizePerson>> observer){
        RetrofitServiceManager.getInstance().getDebugAuthorizeService().getDebugPersonCall(account)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    
    /**
     * Fetches the authorized-person list for a numeric user id.
     */
    public static void getDebugPersonList(Context context,
                                          long userId,
                                          Observer<BaseResponse<AuthorizeListResult>> observer){
        RetrofitServiceManager.getInstance().getDebugAuthorizeService().getDebugPersonListCall(userId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * eId, fid and userId are forwarded in that order. The reply is an untyped JSONObject.
     */
    public static void addDebugPerson(Context context,
                                      String eId,
                                      String fid,
                                      long userId,
                                      Observer<BaseResponse<JSONObject>> observer){
        RetrofitServiceManager.getInstance().getDebugAuthorizeService().addDebugPersonCall(eId, fid, userId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Sends userId and readyId to the authorization-update endpoint.
     */
    public static void updateDebugAuthorize(Context context,
                                            int userId,
                                            int readyId,
                                            Observer<BaseResponse<JSONObject>> observer){
        RetrofitServiceManager.getInstance().getDebugAuthorizeService().updateDebugAuthorizeCall(userId, readyId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Takes the same two ids as updateDebugAuthorize but sends them to the switch-check endpoint.
     */
    public static void updateSwitchCheck(Context context,
                                         int userId,
                                         int readyId,
                                         Observer<BaseResponse<JSONObject>> observer){
        RetrofitServiceManager.getInstance().getDebugAuthorizeService().updateSwitchCheckCall(userId, readyId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    
    /**
     * Forwards only userId, using the one-argument overload of the switch-check call.
     */
    public static void deletePerson(Context context,
                                    int userId,
                                    Observer<BaseResponse<JSONObject>> observer){
        RetrofitServiceManager.getInstance().getDebugAuthorizeService().updateSwitchCheckCall(userId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
}
