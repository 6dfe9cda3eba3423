// Stand-in for the Weex SDK's colour parser.
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {

    /** The colour, or Integer.MIN_VALUE when the text names none. */
    public static int getColor(String color) {
        try {
            return Color.parseColor(color.trim());
        } catch (RuntimeException e) {
            return Integer.MIN_VALUE;
        }
    }
}
