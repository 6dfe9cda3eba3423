package com.valsaro.android.uranus;

/**
 * The push settings in force: which provider type the app runs with.
 */
public class PushSettings {

    public static int getPlatform() {
        return UranusManager.getType();
    }
}
