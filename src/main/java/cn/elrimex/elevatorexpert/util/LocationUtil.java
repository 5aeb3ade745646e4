package cn.elrimex.elevatorexpert.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.xuexiang.xutil.XUtil;

/**
 * 定位工具
 */
public class LocationUtil {

    public interface LocationListener {
        /**
         * @param location null when no provider knows a location
         */
        void onLocation(Location location);
    }

    /**
     * true when GPS or network location is switched on (BLE scanning needs it)
     */
    public static boolean locationServiceEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Opens the system's location settings.
     */
    public static void openLocationService() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XUtil.getContext().startActivity(intent);
    }

    /**
     * Hands the newest last-known location of the enabled providers to the listener, on the
     * caller's thread; null without location permission or any fix.
     */
    @SuppressLint("MissingPermission")
    public static void getLastKnownLocation(Activity activity, LocationListener listener) {
        Location best = null;
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException e) {
                    break;
                }
            }
        }
        listener.onLocation(best);
    }
}
