/*
 * Stores and reads the signed-in user's profile and flags as key/value pairs in the shared
 * reginfoMMKV store inherited from BaseMMKV, with each getter paired to a saver through the same
 * key constant. Module permissions are kept as one JSON string and come back as a list, and
 * company ids are kept as a string set and come back as a list. Most getters pass a default, so an
 * unsaved key reads as false, 0 or "". getUserId and getToken pass none. getLiftCarMonitor is the
 * one boolean that defaults to true.
 */
package cn.elrimex.elevatorexpert.util.mmkv;

import android.text.TextUtils;
import android.util.Log;

import cn.elrimex.elevatorexpert.util.GsonUtils;

import com.xuexiang.xutil.common.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description: 用户登录信息
 */
public class RegInfoMMKV extends BaseMMKV {
    /**
     * Log tag shared by the logging savers and getters below.
     */
    private static final String TAG = "RegInfoMMKV";
    //用户登录信息表
    public static final String USER_REGINFO_TABLE = "user_info_table";
    //用户id
    public static final String USER_ID = "id";
    //token
    public static final String USER_TOKEN = "token";
    //是否登录
    public static final String USER_IS_LOGIN = "is_login";
    //是否禁用
    public static final String USER_DISABLE = "disable";
    //是否vip
    public static final String USER_IS_VIP = "is_vip";
    /**
     * Key for the iBL6 activation flag; getIBL6 reads it with a default of false.
     */
    public static final String USER_IBL6 = "ibl6_active";
    /**
     * Holds a JSON array string, or "" when an empty list was saved.
     */
    public static final String USER_MODULE_PERMISSION = "module_permission";
    /**
     * Stored as an int, so getCompanyId reads it with decodeInt.
     */
    public static final String USER_COMPANY_ID = "user_company_id";
    /**
     * Stored as a string set rather than JSON, so duplicate ids are kept once.
     */
    public static final String USER_COMPANY_ID_LIST = "user_company_id_list";
    public static final String USER_COMPANY_NAME = "user_company_name";
    //用户名
    public static final String USER_NAME = "user_name";
    //用户手机号
    public static final String USER_PHONE = "user_phone";
    //用户邮箱
    public static final String USER_EMAIL = "user_email";
    //电梯轿厢监视勾选状态
    public static final String USER_LIFT_CAR_MONITOR_CHECKED = "lift_car_monitor_checked";

    /**
     * 保存用户id
     */
    public static void saveUserId(String id){
        reginfoMMKV.encode(USER_ID, id);
    }
    /**
     * 获取用户id
     */
    public static  String getUserId(){
        // No default is passed here, unlike the getUserIdDefault overloads.
        return reginfoMMKV.decodeString(USER_ID);
    }

    /**
     * 获取用户id,用户id默认为"000000"
     */
    public static  String getUserIdDefault(){
        // A user who never saved an id reads back as "000000".
        return reginfoMMKV.decodeString(USER_ID,"000000");
    }

    /**
     * 获取用户id
     */
    public static  String getUserIdDefault(String defaultIId){
        return reginfoMMKV.decodeString(USER_ID,defaultIId);
    }

    /**
     * 保存token
     */
    public static void saveToken(String token){
        reginfoMMKV.encode(USER_TOKEN, token);
    }
    /**
     * 获得token
     */
    public static String getToken() {
        return reginfoMMKV.decodeString(USER_TOKEN);
    }

    /**
     * 保存登录状态：ture已登录
     */
    public static void saveLoginStatus(boolean isLogin){
        reginfoMMKV.encode(USER_IS_LOGIN,isLogin);
    }
    /**
     * 登陆状态
     */
    public static boolean isLogin(){
        // Reads false until saveLoginStatus(true) has been called.
        return reginfoMMKV.decodeBool(USER_IS_LOGIN,false);
    }

    /**
     * 是否禁用
     */
    public static boolean isDisable(){
        return reginfoMMKV.decodeBool(USER_DISABLE,false);
    }

    /**
     * 存是否禁用
     */
    public static void saveDisable(boolean data){
        reginfoMMKV.encode(USER_DISABLE,data);
    }

    /**
     * 是不是VIP
     */
    public static boolean isVip(){
        return reginfoMMKV.decodeBool(USER_IS_VIP,false);
    }

    /**
     * 存是否是VIP
     */
    public static void saveVIP(boolean data){
        reginfoMMKV.encode(USER_IS_VIP,data);
    }

    /**
     * 取 iBL6 设备激活状态
     * @return true 已激活
     */
    public static boolean getIBL6(){
        return reginfoMMKV.decodeBool(USER_IBL6,false);
    }
    /**
     * 存 iBL6 设备激活状态
     */
    public static void saveIBL6(boolean data){
        reginfoMMKV.encode(USER_IBL6,data);
    }

    /**
     * 存模块权限
     */
    public static void saveModulePermission(List<String> data){
        Log.i(TAG,"存模块权限："+data);
        // A null or empty list is stored as "" instead of "[]", so getModulePermission skips
        // parsing it; for example ["a","b"] is stored as its JSON array text.
        reginfoMMKV.encode(USER_MODULE_PERMISSION,CollectionUtils.isEmpty(data)?"":GsonUtils.toJson(data));
    }

    /**
     * 取模块权限
     * @return List<String> 模块权限列表
     */
    public static List<String> getModulePermission(){
        // Starts as an empty list, so a missing or "" value returns an empty list instead of
        // parsing.
        List<String> data=new ArrayList<>();
        String json = reginfoMMKV.decodeString(USER_MODULE_PERMISSION,"");
        if(!TextUtils.isEmpty(json)){
            // The parsed list replaces the empty default only when text was stored.
            data= GsonUtils.fromJsonToList(json,String.class);
        }
        Log.i(TAG,"取模块权限:"+data);
        return data;
    }

    /**
     * 存公司名称
     */
    public static void saveCompanyName(String data){
        Log.i(TAG,"存公司名称: "+data);
        reginfoMMKV.encode(USER_COMPANY_NAME, data);
    }

    /**
     * 取公司名称
     */
    public static String getCompanyName(){
        Log.i(TAG,"取公司名称 ");
        return reginfoMMKV.decodeString(USER_COMPANY_NAME, "");
    }

    /**
     * 存公司id
     */
    public static void saveCompanyId(int data){
        Log.i(TAG,"存公司id: "+data);
        reginfoMMKV.encode(USER_COMPANY_ID, data);
    }

    /**
     * 取公司id
     */
    public static int getCompanyId(){
        Log.i(TAG,"取公司id");
        // Reads 0 when no company id has been saved.
        return reginfoMMKV.decodeInt(USER_COMPANY_ID, 0);
    }

    /**
     * 存公司id列表
     */
    public static void saveCompanyIdList(Set<String> data){
        Log.i(TAG,"存公司id集合: "+data);
        reginfoMMKV.encode(USER_COMPANY_ID_LIST, data);
    }

    /**
     * 取公司id列表
     */
    public static List<String> getCompanyIdList(){
        Log.i(TAG,"取公司id集合 ");
        // Passes an empty set as the default, and the null check below still guards the copy.
        Set<String> companyIdList=reginfoMMKV.decodeStringSet(USER_COMPANY_ID_LIST, new HashSet<>());
        List<String> data=new ArrayList<>();
        // The list order follows the set's iteration order, not the order the ids were saved in.
        if(companyIdList !=null)data.addAll(companyIdList);
        return data;
    }

    /**
     * 存用户名称
     */
    public static void saveUserName(String data){
        Log.i(TAG,"存用户名称: "+data);
        reginfoMMKV.encode(USER_NAME, data);
    }
    /**
     * 取用户名称
     */
    public static String getUserName(){
        Log.i(TAG,"取用户名称");
        return reginfoMMKV.decodeString(USER_NAME, "");
    }

    /**
     * 存用户手机号
     */
    public static void saveUserPhone(String data){
        Log.i(TAG,"存用户手机号: "+data);
        reginfoMMKV.encode(USER_PHONE, data);
    }
    /**
     * 取用户手机号
     */
    public static String getUserPhone(){
        Log.i(TAG,"取用户手机号");
        return reginfoMMKV.decodeString(USER_PHONE, "");
    }

    /**
     * 存用户邮箱
     */
    public static void saveUserEmail(String data){
        Log.i(TAG,"存用户邮箱: "+data);
        reginfoMMKV.encode(USER_EMAIL, data);
    }
    /**
     * 取用户邮箱
     */
    public static String getUserEmail(){
        Log.i(TAG,"取用户邮箱");
        return reginfoMMKV.decodeString(USER_EMAIL, "");
    }

    /**
     * Prefers the phone: a non-empty phone is returned, otherwise a non-empty email, otherwise "".
     * Each getter runs twice for the value it returns, so it also logs twice.
     */
    public static String getPhoneOrEmail(){
        if(!TextUtils.isEmpty(getUserPhone())) return getUserPhone();
        if(!TextUtils.isEmpty(getUserEmail())) return getUserEmail();
        return "";
    }
    /**
     * 存轿厢监视勾选状态
     */
    public static void saveLiftCarMonitor(boolean checked){
        Log.i(TAG,"存轿厢监视勾选状态: "+checked);
        reginfoMMKV.encode(USER_LIFT_CAR_MONITOR_CHECKED, checked);
    }
    /**
     * 取轿厢监视勾选状态 默认true
     */
    public static boolean getLiftCarMonitor(){
        Log.i(TAG,"取轿厢监视勾选状态");
        // Defaults to true, unlike the other boolean flags in this class, which default to false.
        return reginfoMMKV.decodeBool(USER_LIFT_CAR_MONITOR_CHECKED, true);
    }
}
