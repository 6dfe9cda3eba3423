package com.valsaro.minebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valsaro.minebex.MinebexApp;

/**
 * Reads and writes the app's settings in the default SharedPreferences.
 */
public class PrefUtils {

    private static final String KEY_PUSH_CLOSED = "push_closed";
    private static final String KEY_JINGLE_ON = "jingle_on";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * The stored text, or "" when the key is unset. A number or flag stored under the key is
     * returned as its text.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        Object value = prefs(context).getAll().get(key);
        if (value == null) {
            return defValue;
        }
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defValue;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A switch (such as a debug setting); off when unset.
     */
    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * The stored number, or 0 when unset.
     */
    public static int getInt(Context context, String key) {
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).contains(key) ? getInt(context, key) : defValue;
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Whether the user turned push notifications off.
     */
    public static boolean isPushClosed(Context context) {
        return getFlag(context, KEY_PUSH_CLOSED);
    }

    /**
     * The same switch as isPushClosed, under the name the push controller uses.
     */
    public static boolean getPushFlag(Context context) {
        return isPushClosed(context);
    }

    public static void setPushFlag(Context context, boolean closed) {
        putBoolean(context, KEY_PUSH_CLOSED, closed);
    }

    public static void setPushClosed(Context context, boolean closed) {
        setPushFlag(context, closed);
    }

    /**
     * The settings' push switch, which is on when the user turned push notifications off
     * (PushController.disablePush sets it).
     */
    public static boolean isPushEnabled(Context context) {
        return getPushFlag(context);
    }

    /**
     * Whether the add-to-cart sound plays; on unless the user turned it off.
     */
    public static boolean isJingleOn() {
        return getBoolean(MinebexApp.getApplication(), KEY_JINGLE_ON, true);
    }

    public static void setJingleOn(boolean on) {
        putBoolean(MinebexApp.getApplication(), KEY_JINGLE_ON, on);
    }
}
