/*
 * Stand-in for the platform device-info SDK (com.loan.platformdeviceinfodemo), which no registry
 * serves: it reads the same facts from the Android APIs on the device.
 */
package com.loan.platformdeviceinfodemo.device;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {

    /**
     * One fact about the device.
     */
    public static class Item<T> {
        private final T value;

        Item(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    private static DeviceInfo sInstance;

    private final Context context;
    private final Map<String, String> cache = new HashMap<>();

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceInfo(context);
        }
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, String> getCache() {
        return cache;
    }

    public Item<Boolean> getRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return new Item<>(true);
            }
        }
        return new Item<>(Build.TAGS != null && Build.TAGS.contains("test-keys"));
    }

    public Item<Boolean> getEmulator() {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return new Item<>(fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for"));
    }

    public Item<Long> getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return new Item<>(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    public Item<Long> getUsedStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return new Item<>((stat.getBlockCountLong() - stat.getAvailableBlocksLong()) * stat.getBlockSizeLong());
    }

    public Item<Long> getAvailableMemory() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return new Item<>(info.availMem);
    }

    /**
     * The build time of the system image, in milliseconds since the epoch.
     */
    public static long getFactoryTime() {
        return Build.TIME;
    }

    /**
     * Null and blank values read as "".
     */
    public static String formatValue(String value) {
        return TextUtils.isEmpty(value) ? "" : value.trim();
    }

    /**
     * "host:port" of the HTTP proxy the system uses, or "" when there is none.
     */
    public static String getProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return TextUtils.isEmpty(host) ? "" : host + ":" + (port == null ? "" : port);
    }

    public boolean isWifiNetwork() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public String getWifiIp() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null || !isWifiNetwork()) {
            return "";
        }
        int ip = wifi.getConnectionInfo().getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }

    /**
     * The first non-loopback IPv4 address of the device's interfaces, or "".
     */
    public String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public boolean isVpnUsed() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
