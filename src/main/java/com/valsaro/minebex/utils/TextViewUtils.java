package com.valsaro.minebex.utils;

import android.widget.TextView;

/**
 * Null-safe text setting for views filled from server data.
 */
public class TextViewUtils {

    /**
     * Shows text, or nothing when it is null; a null view is ignored.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }
}
