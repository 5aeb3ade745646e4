// Stand-in for XXPermissions (com.hjq.permissions), written from this project's calls.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks Android for permissions and reports which were granted and which refused. Runtime
 * permissions go through the system dialog; all-files access (MANAGE_EXTERNAL_STORAGE) through its
 * settings screen from Android 11, and as the two storage permissions before. The activity must be
 * an AndroidX ComponentActivity, whose result registry carries the answers.
 */
public final class XXPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * Reports at once when everything is granted already; otherwise asks through the interceptor.
     */
    public void request(OnPermissionCallback callback) {
        IPermissionInterceptor steps = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        List<String> all = Collections.unmodifiableList(new ArrayList<>(permissions));
        if (isGranted(activity, all)) {
            steps.grantedPermissionRequest(activity, all, all, true, callback);
            steps.finishPermissionRequest(activity, all, true, callback);
        } else {
            steps.launchPermissionRequest(activity, all, callback);
        }
    }

    private static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return isExternalStorageManager(context);
        }
        for (String runtime : runtimePermissions(permission)) {
            if (context.checkSelfPermission(runtime) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** All-files access: the app op, or the permission where the op is left at its default. */
    private static boolean isExternalStorageManager(Context context) {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        int mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkSelfPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** The runtime permissions the system dialog asks for to grant the permission. */
    private static List<String> runtimePermissions(String permission) {
        List<String> list = new ArrayList<>();
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (!Manifest.permission.ACCESS_MEDIA_LOCATION.equals(permission) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            list.add(permission);
        }
        return list;
    }

    static void launch(Activity activity, List<String> permissions, IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        // The activity is cast to ComponentActivity, so a plain Activity throws a
        // ClassCastException here; XXPermissions makes its request through a hidden fragment that
        // it adds to any Activity.
        new Request((ComponentActivity) activity, permissions, interceptor, callback).start();
    }

    private static final class Request {
        private final ComponentActivity activity;
        private final List<String> permissions;
        private final IPermissionInterceptor interceptor;
        private final OnPermissionCallback callback;

        Request(ComponentActivity activity, List<String> permissions, IPermissionInterceptor interceptor, OnPermissionCallback callback) {
            this.activity = activity;
            this.permissions = permissions;
            this.interceptor = interceptor;
            this.callback = callback;
        }

        void start() {
            if (permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !isExternalStorageManager(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                launch(new ActivityResultContracts.StartActivityForResult(), intent, result -> requestRuntime());
            } else {
                requestRuntime();
            }
        }

        private void requestRuntime() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                for (String runtime : runtimePermissions(permission)) {
                    if (!missing.contains(runtime) && activity.checkSelfPermission(runtime) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(runtime);
                    }
                }
            }
            if (missing.isEmpty()) {
                report();
            } else {
                launch(new ActivityResultContracts.RequestMultiplePermissions(), missing.toArray(new String[0]), result -> report());
            }
        }

        private void report() {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean doNotAskAgain = false;
            for (String permission : permissions) {
                if (isGranted(activity, permission)) {
                    granted.add(permission);
                    continue;
                }
                denied.add(permission);
                for (String runtime : runtimePermissions(permission)) {
                    if (activity.checkSelfPermission(runtime) != PackageManager.PERMISSION_GRANTED
                            && !activity.shouldShowRequestPermissionRationale(runtime)) {
                        doNotAskAgain = true;
                    }
                }
            }
            if (denied.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, permissions, granted, true, callback);
            } else {
                interceptor.deniedPermissionRequest(activity, permissions, denied, doNotAskAgain, callback);
                if (!granted.isEmpty()) {
                    interceptor.grantedPermissionRequest(activity, permissions, granted, false, callback);
                }
            }
            interceptor.finishPermissionRequest(activity, permissions, false, callback);
        }

        /** Registers a one-shot launcher in the activity's result registry and launches it. */
        @SuppressWarnings("unchecked")
        private <I, O> void launch(ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> then) {
            ActivityResultLauncher<I>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register("XXPermissions#" + NEXT_KEY.getAndIncrement(), contract, result -> {
                launcher[0].unregister();
                then.onActivityResult(result);
            });
            launcher[0].launch(input);
        }
    }
}
