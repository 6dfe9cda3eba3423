package com.valsaro.minebex.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The status bar's colour.
 */
public class StatusBarColorUtils {

    /**
     * Colours the status bar, with dark icons when dark.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean dark) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
        StatusBarUtils.setStatusBar(activity, false, dark);
    }
}
