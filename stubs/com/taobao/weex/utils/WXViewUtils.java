// Stand-in for the Weex SDK's unit conversions between a page's units and the screen's pixels.
package com.taobao.weex.utils;

import android.content.res.Resources;

public class WXViewUtils {

    private static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float getRealPxByWidth(float pxValue, int viewPortWidth) {
        return pxValue * screenWidth() / viewPortWidth;
    }

    public static float getWebPxByWidth(float pxValue, int viewPortWidth) {
        return pxValue * viewPortWidth / screenWidth();
    }
}
