package com.valsaro.minebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.valsaro.minebex.MinebexApp;

import java.util.UUID;

/**
 * Facts about the device and this install, as sent to web pages.
 */
public class AppUtils {

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Whether the device allows debugging over USB (adb switched on in its developer settings).
     */
    public static boolean isUsbDebugAllowed() {
        return android.provider.Settings.Global.getInt(MinebexApp.getApplication().getContentResolver(),
                android.provider.Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /**
     * "WIFI", "MOBILE", another connection's type name, or "NONE" when offline.
     */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) MinebexApp.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || info.getTypeName() == null) {
            return "NONE";
        }
        return info.getTypeName().toUpperCase();
    }

    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static String getUuid(Context context) {
        String uuid = PrefUtils.getString(context, "app_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefUtils.putString(context, "app_uuid", uuid);
        }
        return uuid;
    }
}
