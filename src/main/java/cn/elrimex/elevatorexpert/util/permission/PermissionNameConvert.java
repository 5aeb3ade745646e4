/*
 * Turns Android permission strings into localized, human-readable group names for display.
 * permissionsToNames maps each permission to a string resource, choosing some labels by API level
 * or by the other permissions in the same request, drops unrecognized ones and removes duplicate
 * labels. listToString joins the labels with the "、" separator, and getPermissionNames chains the
 * two. Everything is static and stateless, reading only the given Context and the running SDK
 * version.
 */
package cn.elrimex.elevatorexpert.util.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import cn.elrimex.elevatorexpert.R;

import java.util.ArrayList;
import java.util.List;

public final class PermissionNameConvert {

    /**
     * 通过权限数组获得权限名称
     *
     * @return 示例：日历、位置、存储空间
     */
    public static String getPermissionNames(Context context, List<String> permissions) {
        // An empty name list, whether from null input or only unrecognized permissions, becomes
        // the unknown-permission text rather than an empty string.
        return listToString(context, permissionsToNames(context, permissions));
    }

    /**
     * 将集合转换成字符串
     *
     * @return 如果集合为空则返回未知权限的文字，否则就为 "日历、位置、存储空间"
     */
    public static String listToString(Context context, List<String> list) {
        // Null and empty lists both return the unknown-permission resource instead of an empty
        // string.
        if (list == null || list.isEmpty()) {
            return context.getString(R.string.common_permission_unknown);
        }

        StringBuilder builder = new StringBuilder();

        for (String value : list) {
            // The separator goes before every item except the first, so ["A", "B", "C"] becomes
            // "A、B、C" with no trailing separator.
            if (builder.length() == 0) {
                builder.append(value);
            } else {
                builder.append("、").append(value);
            }
        }
        return builder.toString();
    }

    /**
     * 通过权限换取该权限的名称
     *
     * @return 示例：日历
     */
    public static List<String> permissionsToNames(Context context, List<String> permissions) {
        // A new mutable list is always returned; a null context or a null permission list returns
        // it empty rather than throwing.
        List<String> names = new ArrayList<>();
        if (context == null) {
            return names;
        }
        if (permissions == null) {
            return names;
        }

        // Each permission is mapped on its own. A null element would throw a NullPointerException
        // from the string switch.
        for (String permission : permissions) {
            // Every matching case overwrites this initial value. Unmatched permissions reach the
            // default branch and are skipped, so no permission falls back to the storage label.
            int id = R.string.common_permission_storage;
            switch (permission) {
                case android.Manifest.permission.READ_CALENDAR:
                case android.Manifest.permission.WRITE_CALENDAR:
                    id = R.string.common_permission_calendar;
                    break;
                case android.Manifest.permission.READ_CALL_LOG:
                case android.Manifest.permission.WRITE_CALL_LOG:
                case android.Manifest.permission.PROCESS_OUTGOING_CALLS:
                    // From Android 10 (Q), call-log permissions get their own label; on older
                    // versions they are shown under the phone label.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        id = R.string.common_permission_call_logs;
                    } else {
                        id = R.string.common_permission_phone;
                    }
                    break;
                case android.Manifest.permission.READ_CONTACTS:
                case android.Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                    id = R.string.common_permission_contacts;
                    break;
                case Manifest.permission.BODY_SENSORS:
                case Manifest.permission.BODY_SENSORS_BACKGROUND:
                    id = R.string.common_permission_body_sensors;
                    break;
                case Manifest.permission.ACTIVITY_RECOGNITION:
                    // Android 11 (R) and later use a different activity-recognition label from the
                    // Android 10 one.
                    id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                            R.string.common_permission_activity_recognition_api30 :
                            R.string.common_permission_activity_recognition_api29;
                    break;
                case android.Manifest.permission.CAMERA:
                    id = R.string.common_permission_camera;
                    break;
                case android.Manifest.permission.RECORD_AUDIO:
                    id = R.string.common_permission_microphone;
                    break;
                case Manifest.permission.ACCESS_MEDIA_LOCATION:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        id = R.string.common_permission_access_media_location;
                    } else {
                        // Below Android 10 this permission is left out entirely; continue skips
                        // both the lookup and the add at the end of the loop.
                        continue;
                    }
                    break;
                case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    id = R.string.common_permission_storage;
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                case android.Manifest.permission.ACCESS_FINE_LOCATION:
                    // The background-location label is used only on Android 10 and later when the
                    // request contains neither fine nor coarse location, e.g.
                    // [ACCESS_BACKGROUND_LOCATION] alone. [ACCESS_COARSE_LOCATION,
                    // ACCESS_BACKGROUND_LOCATION] maps both entries to the plain location label,
                    // which is then kept once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                            !permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
                            !permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        id = R.string.common_permission_location_background;
                    } else {
                        id = R.string.common_permission_location;
                    }
                    break;
                case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                    // All-files access is labelled only on Android 11 (R) and later; on older
                    // versions the permission is skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        id = R.string.common_permission_all_file_access;
                    } else {
                        continue;
                    }
                    break;
                case android.Manifest.permission.READ_PHONE_STATE:
                case android.Manifest.permission.READ_PHONE_NUMBERS:
                case android.Manifest.permission.CALL_PHONE:
                case Manifest.permission.ADD_VOICEMAIL:
                case Manifest.permission.ANSWER_PHONE_CALLS:
                case Manifest.permission.USE_SIP:
                    id = R.string.common_permission_phone;
                    break;
                case android.Manifest.permission.READ_SMS:
                case android.Manifest.permission.SEND_SMS:
                case android.Manifest.permission.RECEIVE_SMS:
                case android.Manifest.permission.RECEIVE_MMS:
                case android.Manifest.permission.RECEIVE_WAP_PUSH:
                    id = R.string.common_permission_sms;
                    break;
                case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                    id = R.string.common_permission_install_unknown_apps;
                    break;
                case Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS:
                    id = R.string.common_permission_ignore_battery_optimize;
                    break;
                case Manifest.permission.ACCESS_NOTIFICATION_POLICY:
                    id = R.string.common_permission_do_not_disturb_access;
                    break;
                case Manifest.permission.BIND_VPN_SERVICE:
                    id = R.string.common_permission_vpn;
                    break;
                case android.Manifest.permission.SYSTEM_ALERT_WINDOW:
                    id = R.string.common_permission_display_over_other_apps;
                    break;
                case Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE:
                    id = R.string.common_permission_allow_notifications_access;
                    break;
                // This literal string and the two below are matched by value, as permission names
                // that do not come from the Manifest constants.
                case "android.permission.NOTIFICATION_SERVICE":
                    id = R.string.common_permission_allow_notifications;
                    break;
                case Manifest.permission.SCHEDULE_EXACT_ALARM:
                    id = R.string.common_permission_alarms_reminders;
                    break;
                case Manifest.permission.PACKAGE_USAGE_STATS:
                    id = R.string.common_permission_apps_with_usage_access;
                    break;
                case "android.permission.PICTURE_IN_PICTURE":
                    id = R.string.common_permission_picture_in_picture;
                    break;
                case Manifest.permission.WRITE_SETTINGS:
                    id = R.string.common_permission_modify_system_settings;
                    break;
                case "com.android.permission.GET_INSTALLED_APPS":
                    id = R.string.common_permission_get_installed_apps;
                    break;
                // Any permission not listed above adds nothing to the result.
                default:
                    continue;
            }
            String permissionName = context.getString(id);
            // Duplicates are removed by displayed label, not by permission, so READ_CALENDAR plus
            // WRITE_CALENDAR yields one calendar entry. First-seen order is kept.
            if (!names.contains(permissionName)) {
                names.add(permissionName);
            }
        }
        return names;
    }
}
