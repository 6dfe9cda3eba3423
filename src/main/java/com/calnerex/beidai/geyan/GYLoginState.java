package com.calnerex.beidai.geyan;

/**
 * What the GeYan SDK told the app: its uid for this install and whether one-click pre-login may
 * be offered.
 */
public class GYLoginState {

    private static String sGyUid;
    private static boolean sPreLoginEnabled;

    public static void setGyUid(String gyUid) {
        sGyUid = gyUid;
    }

    public static void setPreLoginEnabled(boolean enabled) {
        sPreLoginEnabled = enabled;
    }
}
