package com.valsaro.minebex.utils;

import android.content.Context;

/**
 * Screen sizes for laying out views: dp in pixels and the screen's width.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }
}
