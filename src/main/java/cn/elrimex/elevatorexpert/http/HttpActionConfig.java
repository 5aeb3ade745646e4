/*
 * Holds the server endpoint paths used by the HTTP layer as string constants and has no behaviour
 * of its own. Each value is a relative path with no scheme, host or leading slash, so Retrofit
 * resolves it against the base URL that RetrofitServiceManager picks for debug or release builds.
 * Two path forms coexist: resource!method.action entries, where only the part after ! selects the
 * server method, and plain paths without a suffix such as v2/elevator/list. A value must be copied
 * exactly as the server expects it.
 */
package cn.elrimex.elevatorexpert.http;

/**
 * Every field is a compile-time constant, so other classes get the value inlined when they compile
 * and must be rebuilt after a value changes. ACTION_UP_FAULT and VNT_UPLOAD hold the same path but
 * are separate constants, so editing one leaves the other unchanged.
 */
public class HttpActionConfig {

    //登陆接口
    public final static String ACTION_LOGIN = "v2/login.action";
    //注册接口
    public final static String ACTION_REGIST = "v2/register.action";
    //用户校验接口
    public final static String ACTION_USER_CHECK = "v2/user!check.action";
    //版本检查接口
    public final static String ACTION_GET_VERSION_CHECK = "v2/Version!check.action";
    //故障数据上传接口
    public final static String ACTION_UP_FAULT = "v2/files!upload.action";
    //故障列表接口
    public final static String ACTION_FAULT_LIST = "v2/files!list.action";
    //故障信息接口
    public final static String ACTION_FAULT_INFO = "v2/files!view.action";
    //删除故障数据接口
    public final static String ACTION_DEL_FAULT = "v2/files!remove.action";
    //登录投诉接口
    public final static String ACTION_COMPLAIN = "v2/login!complain.action";
    //获取版本信息接口
    public final static String ACTION_VERSION_QUERY = "v2/Version.action";
    //远程治理 文件上传
    public final static String VNT_UPLOAD = "v2/files!upload.action";

    //获取验证码
    public final static String ACTION_CAPTCHA = "v2/captcha.action";

    //忘记密码
    public final static String ACTION_FORGET_PWD = "v2/user!forgetPassword.action";
    //获取忘记密码验证码
    public final static String ACTION_FORGET_CHANGE_PWD_CAPTCHA = "v2/captcha!password.action";

    /**
     * 注销账号
     */
    public final static String ACTION_CANCEL_ACCOUNT_V2 = "v2/user!cancel.action";
    /**隐私政策页面*/
    public final static String ACTION_GET_PRIVACY_EN = "jsp/privacy_en.html";
    /**
     * Chinese counterpart of the English privacy page above; the two differ only by the _en suffix
     * and are .html files under jsp/, not v2 actions.
     */
    public final static String ACTION_GET_PRIVACY_ZH = "jsp/privacy.html";
    /**
     * The company endpoints use the path form without a .action suffix, and the list constant
     * points at the depart/list path.
     */
    public final static String ACTION_SET_COMPANY = "v2/user/setCompany";
    public final static String ACTION_COMPANY_LIST = "v2/depart/list";
    /**
     * 用户信息V2接口
     */
    public final static String ACTION_USER_INFO_V2 = "v2/user.action";

    /**
     * 修改密码V2接口
     */
    public final static String ACTION_CHANGE_PWD_V2 = "v2/user!changePassword.action";

    /**
     * 修改手机号接口
     */
    public final static String ACTION_CHANGE_PHONE_V2 = "v2/user!change.action";
    /**
     * 版本更新记录接口
     */
    public final static String ACTION_GET_VERSION_MSG_V2 = "v2/user!versionMsg.action";

    /**
     * 文件下载接口
     */
    public final static String APK_FILE_DOWNLOAD = "v2/fileDownload.action";

    /**
     * 用户信息检索
     */
    public final static String ACTION_ONLINE_USER_SEARCH_V2 = "v2/chat!userSearch.action";

    public final static String ACTION_ONLINE_USER_MIX_V2 = "v2/chat!userMix.action";

    /**
     * Unlike the other entries, this names a JSON file directly under the base URL, outside v2/
     * and not an action, so it resolves to a static resource.
     */
    public final static String ACTION_ONLINE_GET_CS_CONTACTS_V2 = "cs.json";
    /**
     * 获取联系人接口
     */
    public final static String ACTION_ONLINE_GET_CONTACTS_V2 = "v2/chat!obtainContacts.action";

    /**
     * These two share the chat resource with the unread-count entry further down but name
     * different methods (UnRead, updateContacts, unreadCount), so each reaches its own server
     * method.
     */
    public final static String ACTION_ONLINE_UNREAD_V2 = "v2/chat!UnRead.action";
    public  final static  String ACTION_ONLINE_UP_CONTACTS_V2 = "v2/chat!updateContacts.action";

    /**
     * 上传文本聊天请求
     */
    public final static String ACTION_CHAT_UPLOAD_TEXT_V2 = "v2/chatUpload!textMessage.action";

    /**
     * 上传文件聊天请求
     */
    public final static String ACTION_CHAT_UPLOAD_FILE_V2 = "v2/chatUpload!fileMessage.action";

    /**
     * 转发文件聊天请求
     */
    public final static String ACTION_CHAT_FORWARD_V2 = "v2/chatUpload!forwardMessage.action";

    /**
     * 分页获取消息
     */
    public final static String ACTION_CHAT_GET_MSG_BY_PAGE = "v2/chat!obtainMsgByPage.action";

    /**
     * 获取未读消息次数
     */
    public final static String ACTION_CHAT_UNREAD_COUNT = "v2/chat!unreadCount.action";

    /**
     * 聊天文件下载
     */
    public final static String ACTION_CHAT_DOWNLOAD ="dataDownload!downloadById.action";
    /**升级权限申请工程师*/
    public final static String ACTION_DEBUG_PERSON = "v2/login!isManager.action";
    /**升级权限申请工程师列表*/
    public final static String ACTION_DEBUG_PERSON_LIST = "v2/login!perList.action";
    /**升级权限申请工程师授权*/
    public final static String UPDATE_DEBUG_AUTHORIZE = "v2/login!enableAuthorization.action";
    /**授权临时开放更新白名单*/
    public final static String ACTION_ADD_DEBUG_PERSON = "v2/login!add.action";
    /**删除授权临时开放更新白名单*/
    public final static String DELETE_DEBUG_AUTHORIZE = "v2/login!delete.action";
    /**APK升级功能限制调试*/
    public final static String UPDATE_SWITCH_CHECK = "v2/login!enableFeatures.action";
    /**IBL6激活*/
    public final static String ACTIVE_IBL6_CODE_ACTION = "v2/active!bl6.action";
    /**电梯相关接口*/
    public final static String ELEVATOR_LIST = "v2/elevator/list";
    /**
     * Elevator records use one path per operation under v2/elevator rather than a method selector,
     * so list, delete, edit, add and view are five distinct URLs.
     */
    public final static String ELEVATOR_DEL = "v2/elevator/del";
    public final static String ELEVATOR_EDIT = "v2/elevator/edit";
    public final static String ELEVATOR_ADD = "v2/elevator/add";
    public final static String ELEVATOR_VIEW = "v2/elevator/view";
    /**
     * Report share and download sit under v2/report, a sibling of v2/elevator rather than a path
     * beneath it.
     */
    public final static String ELEVATOR_REPORT_SHARE = "v2/report/share";
    public final static String ELEVATOR_REPORT_DOWNLOAD = "v2/report/download";
}
