/*
 * Static entry points for account requests. Each one takes the account service from the
 * RetrofitServiceManager singleton, calls one endpoint, composes the Observable with
 * RxHelper.observableIO2Main bound to the caller's fragment or context, and subscribes the
 * caller's observer, which starts the request. Results reach the caller only through that
 * observer. The phone and email variants delegate to a shared method and pass an empty string for
 * the field they do not use.
 */
package cn.elrimex.elevatorexpert.http.requestUtil;

import android.content.Context;

import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.HttpResponse.CheckVersionResult;
import cn.elrimex.elevatorexpert.http.HttpResponse.CompanyInfo;
import cn.elrimex.elevatorexpert.http.RetrofitServiceManager;
import cn.elrimex.elevatorexpert.http.help.RxHelper;

import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observer;

import java.util.List;

public class AccountServiceUtil {

    public static void accountCancel(RxFragment fragment, Observer<BaseResponse<Object>> observer) {
        RetrofitServiceManager.getInstance().getAccountService()
                .accountCancel()
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    public static void updateUserInfo(RxFragment fragment, String gender, String nickname, Observer<BaseResponse<Object>> observer) {
        RetrofitServiceManager.getInstance().getAccountService()
                .updateUserInfo(gender, nickname)
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    /**
     * Either phone or email can be sent; the wrappers below pass an empty string for the other, so
     * the endpoint receives both parameters every time.
     */
    public static void getCaptcha(RxFragment fragment, String phone, String email, Observer<BaseResponse<Object>> observer) {
        RetrofitServiceManager.getInstance().getAccountService()
                .getCaptcha(phone, email)
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    /**
     * Sends the phone with email as "", so getCaptchaByPhone(f, p, obs) is the same as
     * getCaptcha(f, p, "", obs).
     */
    public static void getCaptchaByPhone(RxFragment fragment, String phone, Observer<BaseResponse<Object>> observer) {
        getCaptcha(fragment, phone, "", observer);
    }

    public static void getCaptchaByEmail(RxFragment fragment, String email, Observer<BaseResponse<Object>> observer) {
        getCaptcha(fragment, "", email, observer);
    }

    /**
     * Uses the same empty-string convention as getCaptcha: changePhone and changeEmail fill the
     * unused field with "".
     */
    public static void changePhoneOrEmail(RxFragment fragment, String phone, String email, String captcha, Observer<BaseResponse<Object>> observer) {
        RetrofitServiceManager.getInstance().getAccountService()
                .changePhoneOrEmail(phone, email, captcha)
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    public static void changePhone(RxFragment fragment, String phone, String captcha, Observer<BaseResponse<Object>> observer) {
        changePhoneOrEmail(fragment, phone, "", captcha, observer);
    }

    public static void changeEmail(RxFragment fragment, String email, String captcha, Observer<BaseResponse<Object>> observer) {
        changePhoneOrEmail(fragment, "", email, captcha, observer);
    }

    /**
     * A distinct endpoint from getCaptcha, with phone and email passed as given and no
     * empty-string wrappers.
     */
    public static void getChangePwdCaptcha(RxFragment fragment, String phone, String email, Observer<BaseResponse<Object>> observer) {
        RetrofitServiceManager.getInstance().getAccountService()
                .getChangePwdCaptcha(phone, email)
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    /**
     * The new password and passwordOld are passed straight to the endpoint; this method does no
     * validation of either.
     */
    public static void changePwd(RxFragment fragment, String phone, String email, String password, String passwordOld, Observer<BaseResponse<Object>> observer) {
        RetrofitServiceManager.getInstance().getAccountService()
                .changePwd(phone, email, password, passwordOld)
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    /**
     * The observer receives a CheckVersionResult payload, not VersionCheckResult; version, type
     * and mixId are forwarded unchanged.
     */
    public static void checkVersion(RxFragment fragment, String version, String type, String mixId, Observer<BaseResponse<CheckVersionResult>> observer) {
        RetrofitServiceManager.getInstance().getAccountService()
                .checkVersion(version, type, mixId)
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    /**
     * Takes a Context instead of an RxFragment, so observableIO2Main is called with the context;
     * requestCompanyList works the same way.
     */
    public static void requestSetCompany(Context context,
                                         int companyId,
                                         Observer<BaseResponse<Object>> observer) {
        RetrofitServiceManager.getInstance().getAccountService()
                .requestSetCompanyCall(companyId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * keyWords is forwarded unchanged, so an empty or null value is left for the endpoint to
     * handle.
     */
    public static void requestCompanyList(Context context,
                                          String keyWords,
                                          Observer<BaseResponse<List<CompanyInfo>>> observer) {
        RetrofitServiceManager.getInstance().getAccountService()
                .requestCompanyListCall(keyWords)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
}
