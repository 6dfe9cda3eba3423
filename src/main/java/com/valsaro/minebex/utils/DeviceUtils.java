package com.valsaro.minebex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.MinebexConstants;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * What the app knows about the device and its own build: channel, device id, version, network
 * state, and the client description sent with every API request.
 */
public class DeviceUtils {

    private static final String DEFAULT_CHANNEL = "beidai";
    private static final String PREF_DEVICE_ID = "pref_device_id";
    /** The ANDROID_ID that many devices of one old model share; not usable as an id. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static String sChannel;
    private static String sDeviceId;

    private static Context app() {
        Context context = MinebexApp.getApplication();
        if (context == null) {
            context = AppContextHolder.getApplication();
        }
        return context;
    }

    /**
     * The distribution channel from the manifest meta-data UMENG_CHANNEL; "beidai" when absent.
     */
    public static String getChannel(Context context) {
        if (sChannel != null) {
            return sChannel;
        }
        String channel = null;
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null) {
                    Object value = meta.get("UMENG_CHANNEL");
                    if (value != null) {
                        channel = String.valueOf(value).trim();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                channel = null;
            }
            sChannel = TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
            return sChannel;
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * A debuggable build (the manifest's android:debuggable); release builds answer false.
     */
    public static boolean isDebug() {
        Context context = app();
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether the realtime log is kept: in debug builds only.
     */
    public static boolean isLogEnabled() {
        return isDebug();
    }

    /**
     * Crash reports go to the crash service. They are skipped in debug builds, in runs whose API
     * host is redirected (a local stand-in), and in builds without the service's app id (the
     * placeholder "YOUR_..." id).
     */
    public static boolean shouldSkipCrashReport() {
        String appId = MinebexConstants.buglyAppId;
        return isDebug() || !TextUtils.isEmpty(Logger.targetHost)
                || TextUtils.isEmpty(appId) || appId.startsWith("YOUR_");
    }

    /**
     * The device's id: its ANDROID_ID, or, where the system gives none usable, a random id made
     * once and kept in the preferences.
     */
    public static String getDeviceId(Context context) {
        if (sDeviceId != null) {
            return sDeviceId;
        }
        if (context == null) {
            context = app();
            if (context == null) {
                return "";
            }
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            id = null;
        }
        if (TextUtils.isEmpty(id) || SHARED_ANDROID_ID.equals(id)) {
            id = PrefUtils.getString(context, PREF_DEVICE_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                PrefUtils.putString(context, PREF_DEVICE_ID, id);
            }
        }
        sDeviceId = id;
        return id;
    }

    /**
     * The Wi-Fi MAC address as the system tells it to apps (a fixed placeholder since Android 6),
     * or "" when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager)
                    context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The phone's IMEI, or "" when the app may not read it (READ_PHONE_STATE, and never for apps
     * since Android 10).
     */
    public static String getImei(Context context) {
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The logged-in user's uid, or the device id when nobody is logged in.
     */
    public static String getUserId(Context context) {
        if (AccountManager.isLogin()) {
            MinebexUserInfo user = AccountManager.getUser();
            if (user != null && user.mUId > 0) {
                return String.valueOf(user.mUId);
            }
        }
        return getDeviceId(context);
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The app's version name, e.g. "4.2.0"; "unknown" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null || TextUtils.isEmpty(info.versionName)) {
            return "unknown";
        }
        return info.versionName;
    }

    /**
     * The app's version as shown in the User-Agent; the version name.
     */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The device as one JSON object of strings: brand, model, os version and device id.
     */
    public static String getDeviceInfo() {
        Context context = app();
        Map<String, String> info = new LinkedHashMap<>();
        info.put("brand", String.valueOf(Build.BRAND));
        info.put("model", String.valueOf(Build.MODEL));
        info.put("os", "android");
        info.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        info.put("device_id", context == null ? "" : getDeviceId(context));
        return new Gson().toJson(info);
    }

    /**
     * The client as one JSON object of strings, sent with every API request: os, app version,
     * channel, device id, model and screen.
     */
    public static String getClientInfo() {
        Context context = app();
        Map<String, String> info = new LinkedHashMap<>();
        info.put("os", "android");
        info.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        info.put("app_version", getVersionName(context));
        info.put("version_code", String.valueOf(getVersionCode(context)));
        info.put("channel", getChannel(context));
        info.put("device_id", context == null ? "" : getDeviceId(context));
        info.put("brand", String.valueOf(Build.BRAND));
        info.put("model", String.valueOf(Build.MODEL));
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        }
        info.put("network", getNetworkType(context));
        return new Gson().toJson(info);
    }

    private static NetworkInfo activeNetwork() {
        Context context = app();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static boolean canCheckNetwork() {
        Context context = app();
        return context != null && context.getSystemService(Context.CONNECTIVITY_SERVICE) != null;
    }

    private static String getNetworkType(Context context) {
        NetworkInfo info = context == null ? null : activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Whether a network is available. When the state cannot be read (no application yet) the
     * request is let through, to fail on its own if there really is no network.
     */
    public static boolean isNetworkAvailable() {
        if (!canCheckNetwork()) {
            return true;
        }
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }

    /**
     * Whether the active network is connected (same fallback as isNetworkAvailable).
     */
    public static boolean isNetworkConnected() {
        if (!canCheckNetwork()) {
            return true;
        }
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }
}
