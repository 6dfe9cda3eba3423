package com.valsaro.minebex.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * A colour given as text (#rrggbb or #aarrggbb); the main text colour when it is empty or not a
 * colour.
 */
public class ColorUtils {

    private static final int DEFAULT = 0xFF333333;

    public static int getColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return DEFAULT;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return DEFAULT;
        }
    }
}
