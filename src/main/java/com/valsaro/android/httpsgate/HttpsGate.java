package com.valsaro.android.httpsgate;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Locale;

/**
 * The https switch for API calls: while it is on, turn() rewrites http addresses to https; it is
 * off until switched on (through the private goodgame, which the debug settings reach by
 * reflection), and its state is kept between runs.
 */
public class HttpsGate {

    private static final String PREFS = "https_gate";
    private static final String KEY_ON = "on";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    private static volatile boolean sOn = false;

    public static void init(Context context) {
        sOn = prefs(context).getBoolean(KEY_ON, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Switches the gate and keeps the state.
     */
    private static void goodgame(Context context, boolean on) {
        sOn = on;
        prefs(context).edit().putBoolean(KEY_ON, on).apply();
    }

    public static boolean getState() {
        return sOn;
    }

    /**
     * The https form of an http url while the gate is on; any other url as it is.
     */
    public static String turn(String url) {
        if (sOn && startsWith(url, HTTP)) {
            return HTTPS + url.substring(HTTP.length());
        }
        return url;
    }

    /**
     * The http form of an https url (the fallback when https fails); any other url as it is.
     */
    public static String turnOff(String url) {
        if (startsWith(url, HTTPS)) {
            return HTTP + url.substring(HTTPS.length());
        }
        return url;
    }

    public static boolean isHttpsURL(String url) {
        return startsWith(url, HTTPS);
    }

    /**
     * The host of url, or "" when it has none.
     */
    public static String getHostName(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    private static boolean startsWith(String url, String prefix) {
        return url != null && url.length() >= prefix.length()
                && url.substring(0, prefix.length()).toLowerCase(Locale.US).equals(prefix);
    }
}
