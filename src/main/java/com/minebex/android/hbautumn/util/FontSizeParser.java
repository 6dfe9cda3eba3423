package com.minebex.android.hbautumn.util;

import android.content.Context;

/**
 * Sizes of templates: dp and pixels of the screen, and numbers written as text.
 */
public class FontSizeParser {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The number the text holds (its whole part), or defaultValue when it holds none. */
    public static int toInt(String text, int defaultValue) {
        try {
            return (int) Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
