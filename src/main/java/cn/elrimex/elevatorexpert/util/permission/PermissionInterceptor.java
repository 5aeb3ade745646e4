/*
 * Adds toasts to XXPermissions' request flow. Before the system dialog it explains what the
 * requested permissions are for. After a denial it names the denied ones, with a different message
 * when the user chose not to be asked again.
 */
package cn.elrimex.elevatorexpert.util.permission;

import android.app.Activity;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * 权限申请拦截器：申请前说明用途，被拒绝时提示
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        // The reason shows while Android's own dialog asks.
        ToastUtils.show(PermissionDescriptionConvert.getPermissionDescription(activity, allPermissions));
        // The interface's default carries on the library's normal request; this method only adds
        // the toast.
        IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                        boolean doNotAskAgain, OnPermissionCallback callback) {
        // The library's default handling runs first, then the toast follows.
        IPermissionInterceptor.super.deniedPermissionRequest(activity, allPermissions, deniedPermissions, doNotAskAgain, callback);
        String names = PermissionNameConvert.getPermissionNames(activity, deniedPermissions);
        // doNotAskAgain picks the "denied forever" string; names fills its format argument.
        ToastUtils.show(activity.getString(doNotAskAgain ? R.string.common_permission_denied_forever : R.string.common_permission_denied, names));
    }
}
