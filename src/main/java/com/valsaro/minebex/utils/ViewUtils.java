package com.valsaro.minebex.utils;

import android.view.View;

/**
 * Small view helpers.
 */
public class ViewUtils {

    /**
     * The view with the id under root, as the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }
}
