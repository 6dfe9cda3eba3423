/*
 * Finds a child view by id, cast unchecked to the caller's type.
 */
package com.valsaro.minebex.utils;

import android.view.View;

public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
