package com.valsaro.minebex.utils;

import android.view.View;

/**
 * View lookups typed by the caller.
 */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }
}
