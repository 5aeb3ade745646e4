/*
 * Checks debug permissions and writes the permission-management code to the device. checkAuthorize
 * first refreshes the cached permission flags from the server when the network is up, storing them
 * with a timestamp in DebugAuthorizeMMKV. It then judges the requested type from the cache plus
 * its age. Without network the cache is used as is, so results depend on the last successful
 * fetch. writeAuthorizeCode reads a random key, computes a licence from it with the PwdConfig
 * customer code and password version, and writes it to the release-lock address. A reply of 8 sets
 * isUnlock.
 */
package cn.elrimex.elevatorexpert.config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.ReadParametersCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.entity.AuthorizePerson;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.DebugAuthorizeServiceUtil;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.BL6Util;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.NetworkUtils;
import cn.elrimex.elevatorexpert.util.ResUtils;
import cn.elrimex.elevatorexpert.util.TimeUtils;
import cn.elrimex.elevatorexpert.util.mmkv.DebugAuthorizeMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

import com.xuexiang.xutil.XUtil;

/**
 * 调试权限授权管理 和权限相关的全局配置
 */
public class DebugAuthorizeConfig {
    private static final String TAG = "DebugAuthorizeConfig";

    public static final int MAX_CHECK_ERROR_TIMES = 4;     // 最大错误输入次数
    public static final int ADD_FROZEN_TIME = 60000;     // 冻结时间 60s

    /**
     * Age limit for the cached permissions, passed to TimeUtils.overHours against the stored
     * update time.
     */
    public static final long AUTHORIZE_TIME = 24;  // 权限时效时间

    public boolean openAuthorizeCheck; // 是否开启权限限制
    /**
     * Set true only by a reply of 8 in writeAuthorizeCode; initConfig resets it to false.
     */
    public boolean isUnlock; // 是否解锁了授权码
    private final DialogUtils dialogUtils = new DialogUtils();

    private static final class InstanceHolder {
        static final DebugAuthorizeConfig instance = new DebugAuthorizeConfig();
    }

    public static DebugAuthorizeConfig getInstance() {
        return InstanceHolder.instance;
    }

    public DebugAuthorizeConfig() {
        initConfig();
    }

    public void initConfig() {
        openAuthorizeCheck = false;
        isUnlock = false;
    }

    /**
     * 校验调试权限
     *
     * @param context             上下文
     * @param checkPermissionType 校验的权限
     * @param listener            校验结果回调
     */
    public void checkAuthorize(Context context, AuthorizeType checkPermissionType, AuthorizeListener listener) {
        // Runs the check only after the refresh attempt. The refresh also reports success offline,
        // so the cached flags are judged either way.
        updateDebugPersonInfo(context, new UpdateListener() {
            @Override
            public void onSuccess() {
                DebugAuthorizeMMKV.printAll();

                boolean isPass = false;
                // Computed for every type, but NONE ignores it and passes even with a stale or
                // empty cache.
                boolean isOverTime = TimeUtils.overHours(DebugAuthorizeMMKV.getUpdateTime(), AUTHORIZE_TIME);
                switch (checkPermissionType) {
                    case DEBUG:
                        isPass = DebugAuthorizeMMKV.getDebugAuthorize() && !isOverTime;
                        break;
                    case CLOSE_DEBUG_CHECK:
                        isPass = DebugAuthorizeMMKV.getEnableCloseCheck() && !isOverTime;
                        break;
                    case IS_MANAGER:
                        isPass = DebugAuthorizeMMKV.getIsManager() && !isOverTime;
                        break;
                    case NONE:
                        isPass = true;
                        break;
                }
                // A failed check shows a dialog and then calls noPass with an empty string. A
                // failed server request calls noPass with the server message and shows no dialog.
                if (isPass) {
                    if (listener != null) {
                        listener.pass();
                    }
                } else {
                    showAuthorizeFailDialog(context, checkPermissionType);
                    if (listener != null) {
                        listener.noPass("");
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (listener != null) {
                    listener.noPass(message);
                }
            }
        });
    }

    /**
     * DEBUG and CLOSE_DEBUG_CHECK share one message set with a type word inserted. Every other
     * type uses the manager messages. Online the message is plain "no permission"; offline it says
     * expired when the cache is older than AUTHORIZE_TIME, else "no local permission".
     */
    public void showAuthorizeFailDialog(Context context, AuthorizeType authorizeType) {
        String message;
        if (authorizeType == AuthorizeType.DEBUG || authorizeType == AuthorizeType.CLOSE_DEBUG_CHECK) {
            String type = ResUtils.getString(authorizeType == AuthorizeType.DEBUG ? R.string.shared_debug : R.string.shared_close);

            if (NetworkUtils.isHaveInternet()) {
                message = ResUtils.getString(R.string.authorize_no_permission, type);
            } else {
                if (TimeUtils.overHours(DebugAuthorizeMMKV.getUpdateTime(), AUTHORIZE_TIME)) {
                    message = ResUtils.getString(R.string.authorize_local_expire, type);
                } else {
                    message = ResUtils.getString(R.string.authorize_local_no_permission, type);
                }
            }
        } else {
            if (NetworkUtils.isHaveInternet()) {
                message = ResUtils.getString(R.string.authorize_no_manager);
            } else {
                if (TimeUtils.overHours(DebugAuthorizeMMKV.getUpdateTime(), AUTHORIZE_TIME)) {
                    message = ResUtils.getString(R.string.authorize_local_manager_expire);
                } else {
                    message = ResUtils.getString(R.string.authorize_local_no_manager);
                }
            }
        }
        // The dialog is posted to the UI thread because this can be reached from a network or
        // device callback.
        XUtil.runOnUiThread(() -> dialogUtils.showNormalDialog(context, message));
    }

    /**
     * 尝试更新用户的信息
     */
    private void updateDebugPersonInfo(Context context, UpdateListener listener) {
        // Only a successful fetch refreshes the timestamp, so while offline the cache keeps ageing
        // until it expires.
        if (NetworkUtils.isHaveInternet()) {
            DebugAuthorizeServiceUtil.getDebugPerson(context, RegInfoMMKV.getUserId(), new BaseObserver<AuthorizePerson>() {
                @Override
                public void onSuccess(AuthorizePerson response) {
                    Log.w(TAG, "获取我的授权信息成功: " + response);
                    // A null body is stored as a default AuthorizePerson, so the saved flags come
                    // from that object's getters.
                    if (response == null) {
                        response = new AuthorizePerson();
                    }
                    AuthorizePerson person = response;
                    DebugAuthorizeMMKV.saveDebugAuthorize(person.getAuthorizationBool());
                    DebugAuthorizeMMKV.saveEnableCloseCheck(person.getSwitchCheckBool());
                    DebugAuthorizeMMKV.saveIsManager(person.getIsManagerBool());
                    DebugAuthorizeMMKV.saveUpdateTime(System.currentTimeMillis());
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    if (listener != null) {
                        listener.onFailure(errorMsg);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * 写入权限管理授权码
     */
    public void writeAuthorizeCode(final Activity activity) {
        // The key read and the reply handling both post LOADING_DISMISS on every exit path:
        // success, failure, read fail and timeout. That way a loading indicator started by the
        // caller is closed.
        new CommandSendUtils(activity)
                .readParaCommand(ReadParametersCommand.READ_ACTIVE_RANDOM_KEY, new CommandSendUtils.SendListener() {
                    @Override
                    public void success(Packet packet) {
                        UILog.iTag(TAG, "获取运算密钥回复1:" + packet.getAllDataStr() + " " + packet.getDataLong());
                        long initialLicence = packet.getDataLong();
                        UILog.iTag(TAG, "秘钥: " + initialLicence);
                        // The licence is computed locally from the device key and PwdConfig
                        // values, then parsed as a long and packed into four bytes behind the
                        // release-lock address.
                        String finalLicence = BL6Util.getResult(initialLicence,
                                PwdConfig.getInstance().getCustomerCode(),
                                PwdConfig.getInstance().getPwdVersion());
                        UILog.iTag(TAG, "计算得到授权码 : " + finalLicence);
                        byte[] pwd = DataUtil.longToByte4(Long.parseLong(finalLicence));
                        byte[] writeBytes = DataUtil.concatArray(ReadParametersCommand.RELEASE_LOCK_ADDR, pwd);

                        Packet packet1 = CommandFactory.getCommand(Packet.DataMeaning.WRITE_PARAMETERS, writeBytes, new Packet.CommandCallBackListener() {
                            @Override
                            public void doCallBack(Packet res) {
                                UILog.iTag(TAG, "写入权限管理授权码回复:" + res.getAllDataStr() + " " + res.getDataLong());
                                Activity finalActivity = activity;
                                XUtil.runOnUiThread(() -> {
                                    EventUtils.post(new MainEvent(MainEvent.MainMethod.LOADING_DISMISS));

                                    // This write expects a reply of 8, while the dynamic-password
                                    // write in ActivePwdConfig expects 4. A failed reply shows a
                                    // dialog but leaves isUnlock unchanged.
                                    if (res.getDataLong() == 8) { // 返回成功
                                        UILog.wTag(TAG, "写入权限管理授权码成功");
                                        isUnlock = true;
                                    } else {
                                        UILog.wTag(TAG, "写入权限管理授权码失败");
                                        dialogUtils.showNormalDialog(finalActivity, ResUtils.getString(R.string.authorize_write_code_fail));
                                    }
                                });

                            }

                            @Override
                            public void doOutTimeCallBack() {
                                UILog.wTag(TAG, "写入权限管理授权码超时");
                                Activity finalActivity = activity;
                                XUtil.runOnUiThread(() -> {
                                    dialogUtils.showNormalDialog(finalActivity, ResUtils.getString(R.string.authorize_write_code_expire));
                                    EventUtils.post(new MainEvent(MainEvent.MainMethod.LOADING_DISMISS));
                                });
                            }
                        });
                        DeviceService.getInstance().sendQueueCommand(packet1);
                    }

                    @Override
                    public void fail() {
                        // The interface's default fail handling still runs before the loading
                        // indicator is dismissed.
                        CommandSendUtils.SendListener.super.fail();
                        EventUtils.post(new MainEvent(MainEvent.MainMethod.LOADING_DISMISS));
                    }

                    @Override
                    public void overTime() {
                        CommandSendUtils.SendListener.super.overTime();
                        EventUtils.post(new MainEvent(MainEvent.MainMethod.LOADING_DISMISS));
                    }
                });
    }

    /**
     * 权限校验类型
     */
    public enum AuthorizeType {
        /**
         * NONE always passes checkAuthorize without looking at the cached flags.
         */
        NONE, // 不用权限
        DEBUG, // 调试权限
        CLOSE_DEBUG_CHECK, // 是否关闭调试权限校验
        IS_MANAGER // 是否为管理人员
    }

    /**
     * 授权回调
     */
    public interface AuthorizeListener {
        void pass();

        /**
         * noPass has an empty default, so callers that only care about success implement pass
         * alone.
         */
        default void noPass(String errorStr) {

        }
    }

    /**
     * 更新信息回调
     */
    public interface UpdateListener {

        /**
         * Both outcomes must be implemented; onSuccess also means "use the cache" when offline.
         */
        void onSuccess();

        void onFailure(String message);
    }
}
