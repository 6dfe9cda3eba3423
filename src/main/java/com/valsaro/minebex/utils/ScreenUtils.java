package com.valsaro.minebex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * Screen sizes for laying out views: dp in pixels and the screen's width; the notch (display
 * cutout) and the safe area around it.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    /**
     * The safe insets around the display cutout (left, top, right, bottom in pixels), or null
     * when the screen reports none (before Android 9, or no cutout).
     */
    public static Rect getSafeAreaInset(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor == null ? null : decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return null;
        }
        return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }

    /**
     * Whether the system property key (e.g. MIUI's "ro.miui.notch") is set to 1.
     */
    public static boolean hasProperty(String key, Context context) {
        Object value = invokeStatic("android.os.SystemProperties", "get", new Class[]{String.class}, key);
        return "1".equals(value);
    }

    /** Huawei's notch: its HwNotchSizeUtil says so. */
    public static boolean hasHuaweiNotch(Context context) {
        return Boolean.TRUE.equals(invokeStatic("com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen", new Class[0]));
    }

    /** OPPO's notch: a system feature. */
    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /** vivo's notch: its FtFeature's notch flag (0x20). */
    public static boolean hasVivoNotch(Context context) {
        return Boolean.TRUE.equals(invokeStatic("android.util.FtFeature", "isFeatureSupport", new Class[]{int.class}, 0x20));
    }

    private static Object invokeStatic(String className, String name, Class[] types, Object... args) {
        try {
            Method method = Class.forName(className).getMethod(name, types);
            return method.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
