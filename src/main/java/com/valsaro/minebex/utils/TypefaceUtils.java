package com.valsaro.minebex.utils;

import android.content.res.Resources;
import android.graphics.Typeface;

/**
 * The typeface of the app's tabs and figures: the system's, as the app ships no font of its own.
 */
public class TypefaceUtils {

    public static Typeface getTypeface(Resources resources) {
        return Typeface.DEFAULT;
    }
}
