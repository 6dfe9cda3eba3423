package com.valsaro.minebex.hybrid.utils;

import android.app.Activity;

/**
 * Whether a page's action may ask for a permission from its screen.
 */
public class HybridPermissionUtils {

    /**
     * True when the screen is closing or gone, so no permission can be asked from it.
     */
    public static boolean shouldBlock(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
