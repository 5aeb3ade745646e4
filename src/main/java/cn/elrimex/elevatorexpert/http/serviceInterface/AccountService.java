package cn.elrimex.elevatorexpert.http.serviceInterface;

import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.HttpResponse.CheckVersionResult;
import cn.elrimex.elevatorexpert.http.HttpResponse.CompanyInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 描述：账号相关的接口
 */
public interface AccountService {
    /**
     * 获取更改密码的验证码
     **/
    @Multipart
    @POST("v2/captcha!password.action")
    Observable<BaseResponse<Object>> getChangePwdCaptcha(@Part("regInfo.phone") String phone,
                                                         @Part("regInfo.email") String email);

    /**
     * 检查更新
     **/
    @FormUrlEncoded
    @POST("v2/Version.action")
    Observable<BaseResponse<CheckVersionResult>> checkVersion(@Field("autoUpdateApk.packagename") String packagename,
                                                              @Field("autoUpdateApk.version") String version,
                                                              @Field("autoUpdateApk.deviceid") String deviceid);

    /**
     * 更改用户名和公司
     **/
    @Multipart
    @POST("v2/user.action")
    Observable<BaseResponse<Object>> updateUserInfo(@Part("regInfo.name") String name,
                                                    @Part("regInfo.company") String company);

    /**
     * 获取公司列表
     **/
    @FormUrlEncoded
    @POST("v2/depart/list")
    Observable<BaseResponse<List<CompanyInfo>>> requestCompanyListCall(@Field("ids") String ids);

    /**
     * 设置公司
     **/
    @FormUrlEncoded
    @POST("v2/user/setCompany")
    Observable<BaseResponse<Object>> requestSetCompanyCall(@Field("departId") int departId);

    /**
     * 更改手机或邮件
     **/
    @Multipart
    @POST("v2/user!change.action")
    Observable<BaseResponse<Object>> changePhoneOrEmail(@Part("regInfo.phone") String phone,
                                                        @Part("regInfo.email") String email,
                                                        @Part("regInfo.code") String code);

    /**
     * 更改密码
     **/
    @Multipart
    @POST("v2/user!changePassword.action")
    Observable<BaseResponse<Object>> changePwd(@Part("regInfo.phone") String phone,
                                               @Part("regInfo.email") String email,
                                               @Part("regInfo.code") String code,
                                               @Part("newPassword") String newPassword);

    /**
     * 注销账号
     **/
    @POST("v2/user!cancel.action")
    Observable<BaseResponse<Object>> accountCancel();

    /**
     * 获取更改手机号或邮件的验证码
     **/
    @Multipart
    @POST("v2/captcha.action")
    Observable<BaseResponse<Object>> getCaptcha(@Part("regInfo.phone") String phone,
                                                @Part("regInfo.email") String email);

}
