package com.valsaro.minebex.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Shows a text, hiding the view when there is none.
 */
public class ViewTextUtils {

    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
