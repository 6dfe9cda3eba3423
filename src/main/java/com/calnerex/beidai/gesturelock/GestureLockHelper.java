package com.calnerex.beidai.gesturelock;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.minebex.utils.PrefUtils;

/**
 * The gesture that locks the app: the cells drawn, as digits 0 to 8, kept in preferences; an
 * empty gesture means the lock is off.
 */
public class GestureLockHelper {

    private static final String KEY_GESTURE = "key_gesture_lock";

    public static void saveGesture(Context context, String gesture) {
        PrefUtils.putString(context, KEY_GESTURE, gesture == null ? "" : gesture);
    }

    public static String getGesture(Context context) {
        String gesture = PrefUtils.getString(context, KEY_GESTURE);
        return gesture == null ? "" : gesture;
    }

    public static boolean isGestureLockEnabled(Context context) {
        return !TextUtils.isEmpty(getGesture(context));
    }
}
