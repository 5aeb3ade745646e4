/*
 * Requests an IBL6 activation code for a user and a home latitude and longitude, returning it as a
 * String in a BaseResponse.
 */
package cn.elrimex.elevatorexpert.http.requestUtil;

import android.content.Context;

import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.RetrofitServiceManager;
import cn.elrimex.elevatorexpert.http.help.RxHelper;

import io.reactivex.Observer;

/**
 * @description        描述:激活IBL6
 */
public class IBL6Util {

    public static void getActiveIbl6Code(Context context,
                                         long userId,
                                         double homeLat,
                                         double homeLon,
                                         Observer<BaseResponse<String>> observer) {

        RetrofitServiceManager.getInstance().getIbl6Service().getActiveIbl6CodeCall(userId, homeLat, homeLon)
                .compose(RxHelper.observableIO2Main(context)).subscribe(observer);
    }
}
