package com.valsaro.minebex.bizview.util;

import android.graphics.Color;

/**
 * A block's colour given as text.
 */
public final class ColorUtils {

    /** The colour (#rrggbb or #aarrggbb); the fallback's when it is empty or not a colour. */
    public static int parseColor(String color, String fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.parseColor(fallback);
        }
    }
}
