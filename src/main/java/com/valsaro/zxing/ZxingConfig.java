package com.valsaro.zxing;

/**
 * The hint (a picture and a text) that the QR code scan screen shows under its frame.
 */
public class ZxingConfig {

    private static int sTipsDrawable;
    private static int sTipsString;

    public static void setTips(int drawableRes, int stringRes) {
        sTipsDrawable = drawableRes;
        sTipsString = stringRes;
    }

    public static int getTipsDrawable() {
        return sTipsDrawable;
    }

    public static int getTipsString() {
        return sTipsString;
    }
}
