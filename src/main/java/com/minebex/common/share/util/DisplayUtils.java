/*
 * Small helpers for the share views: one converts dp to pixels through the app's DensityUtils, and
 * the others show a short Toast from a resource id or text.
 */
package com.minebex.common.share.util;

import android.content.Context;
import android.widget.Toast;

import com.valsaro.minebex.utils.DensityUtils;

/**
 * Sizes and notices of the share module's views.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
