package com.valsaro.minebex.analyse;

import android.util.Log;

import com.minebex.common.analyse.plugin.AnalyseEventListener;

import java.util.Map;

/**
 * Writes every analytics event to logcat when the "Analyse" tag is loggable at DEBUG
 * (adb shell setprop log.tag.Analyse DEBUG).
 */
public class DefaultEventListener implements AnalyseEventListener {

    private static final String TAG = "Analyse";

    @Override
    public void onEvent(String eventName, Map<String, Object> event) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "event " + eventName + ": " + event);
        }
    }
}
