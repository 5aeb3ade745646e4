/*
 * Requests runtime permissions through XXPermissions. Each requested permission is added, a
 * PermissionInterceptor is attached, and the caller's callback runs only once every permission is
 * granted. PERMISSION_DESC_MAP holds the text that PermissionDescriptionConvert shows.
 */
package cn.elrimex.elevatorexpert.util.permission;

import android.app.Activity;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.ResUtils;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {
    private static final String TAG = "PermissionManager";
    public interface PermissionManagerCallBack{
        void allGranted();
    }

    /**
     * Maps localized permission-group names to their descriptions, both read from string
     * resources.
     */
    public static final Map<String, String> PERMISSION_DESC_MAP = new HashMap<>();

    static {
        PERMISSION_DESC_MAP.put(ResUtils.getString(R.string.common_permission_location), ResUtils.getString(R.string.common_permission_location_desc));
        PERMISSION_DESC_MAP.put(ResUtils.getString(R.string.common_permission_camera), ResUtils.getString(R.string.common_permission_camera_desc));
        PERMISSION_DESC_MAP.put(ResUtils.getString(R.string.common_permission_contacts), ResUtils.getString(R.string.common_permission_contacts_desc));
        PERMISSION_DESC_MAP.put(ResUtils.getString(R.string.common_permission_storage), ResUtils.getString(R.string.common_permission_storage_desc));
        PERMISSION_DESC_MAP.put(ResUtils.getString(R.string.common_permission_all_file_access), ResUtils.getString(R.string.common_permission_all_file_access_desc));
        PERMISSION_DESC_MAP.put(ResUtils.getString(R.string.common_permission_access_media_location), ResUtils.getString(R.string.common_permission_access_media_location_desc));
        PERMISSION_DESC_MAP.put(ResUtils.getString(R.string.common_permission_microphone), ResUtils.getString(R.string.common_permission_microphone_desc));
    }

    /**
     * 开始申请权限
     * @param activity 调用权限申请的上下文
     * @param callback 获得所有权限后调用
     * @param permissions 申请的权限
     */
    public static  void requestPermission(Activity activity,PermissionManagerCallBack callback,String...permissions){
        XXPermissions xxPermissions=XXPermissions.with(activity);
        // Every vararg permission is added to one builder, so they are requested together.
        for(String permission:permissions){
            xxPermissions.permission(permission);
        }
        // The interceptor is attached before request so it takes part in this request.
        xxPermissions.interceptor(new PermissionInterceptor());
        xxPermissions.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant returns here without calling the callback, and no denial
                // callback is set, so the caller hears nothing unless all are granted.
                if (!all) return;
                // A null callback is allowed; the grant is then just accepted.
                if(callback!=null)callback.allGranted();
            }
        });
    }
}
