/*
 * Builds a newline-separated permission explanation. Each requested permission is turned into a
 * display name, and that name is joined by the colon string to its description from
 * PermissionManager.PERMISSION_DESC_MAP. A generic description is used when the map has none.
 */
package cn.elrimex.elevatorexpert.util.permission;

import android.content.Context;
import android.text.TextUtils;

import cn.elrimex.elevatorexpert.R;

import java.util.List;

public final class PermissionDescriptionConvert {

    public static String getPermissionDescription(Context context, List<String> permissions) {
        StringBuilder builder = new StringBuilder();
        // The names returned here are the keys looked up in PERMISSION_DESC_MAP.
        List<String> permissionList = PermissionNameConvert.permissionsToNames(context, permissions);
        for (String permission : permissionList) {
            builder.append(permission)
                    .append(context.getString(R.string.common_permission_colon))
                    .append(permissionsToDescription(context, permission))
                    .append("\n");
        }
        // Trimming drops the trailing newline; an empty list gives "".
        return builder.toString().trim();
    }

    /**
     * 通过权限组返回对应的权限说明
     */
    public static String permissionsToDescription(Context context, String permission) {
        String desc = PermissionManager.PERMISSION_DESC_MAP.get(permission);
        // A missing or empty entry falls back to permission_use_desc formatted with the name
        // itself.
        return (desc == null||TextUtils.isEmpty(desc)) ? context.getString(R.string.permission_use_desc, permission) : desc;
    }
}
