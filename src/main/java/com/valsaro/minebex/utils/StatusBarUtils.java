package com.valsaro.minebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Measures of the system status bar.
 */
public class StatusBarUtils {

    /**
     * Colours the status bar; with darkText its icons and text turn dark (for a light colour).
     */
    public static void setStatusBar(Activity activity, int color, boolean darkText) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        int flags = window.getDecorView().getSystemUiVisibility();
        flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * The status bar's height in pixels (the system dimension status_bar_height), or 25dp when the
     * system does not say.
     */
    /**
     * Dark status bar icons over the screen's light top (Android 6 and later).
     */
    public static void applyStatusBarStyle(android.app.Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            android.view.View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            int height = res.getDimensionPixelSize(id);
            if (height > 0) {
                return height;
            }
        }
        return (int) (25 * res.getDisplayMetrics().density + 0.5f);
    }

    public static void setStatusBarHidden(Activity activity, boolean hidden, boolean darkText) {
        setStatusBar(activity, hidden, darkText);
    }

    /**
     * Hides the status bar or shows it, with dark icons when darkText (for a light page).
     */
    public static void setStatusBar(Activity activity, boolean hidden, boolean darkText) {
        if (hidden) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
