/*
 * Answers a web page's request for the screen's safe-area insets. It needs the context to be a
 * BaseActivity and asks ScreenUtils for the inset rectangle. It then decides whether the screen
 * has a notch. The reply holds the raw inset values, a notch flag and a nested "cpx" object that
 * rescales each inset to a screen 750 units wide. A missing rectangle yields zero for every inset
 * rather than an error, and any exception while building the reply produces error code 2 instead
 * of a result.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.utils.ScreenUtils;
import com.valsaro.minebex.utils.AppUtils;

import org.json.JSONObject;

public class HybridActionGetSafeAreaInset implements HybridAction {
    @Override
    public void doAction(JSONObject params, WebView webview, Context context, HybridCallback callback) {
        // Error code 1 comes back when the context is not a BaseActivity, because the inset lookup
        // and the window access below need an activity.
        if (!(context instanceof BaseActivity)) {
            callback.actionDidFinish(new HybridActionError(1, "请传Activity信息"), "");
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        Rect safeRect = ScreenUtils.getSafeAreaInset(activity);
        if (null == safeRect) {
            safeRect = null;
        }
        JSONObject result = new JSONObject();
        JSONObject cpx = new JSONObject();
        try {
            final int screenWidth = AppUtils.getScreenWidth(context);
            boolean isBangsScreen = false;

            // On API 26 and 27 there is no platform cutout API, so the notch flag depends only on
            // the vendor checks; below API 26 the flag stays false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 小米刘海屏幕
                if (ScreenUtils.hasProperty("ro.miui.notch", activity)
                        // 华为刘海屏幕
                        || ScreenUtils.hasHuaweiNotch(activity)
                        // OPPO刘海屏幕
                        || ScreenUtils.hasOppoNotch(activity)
                        // VIVO刘海屏幕
                        || ScreenUtils.hasVivoNotch(activity)) {
                    isBangsScreen = true;
                }
            }

            // Android 9.0开始提供了专门的API来解决这个问题：DisplayCutout
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 a non-null DisplayCutout from the decor view's root insets counts as
                // a notch, and the vendor checks remain a fallback. getRootWindowInsets returns
                // null while the view is not attached to a window, and then only the vendor checks
                // decide.
                DisplayCutout displayCutout = null;
                View decorView = activity.getWindow().getDecorView();
                if (decorView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        WindowInsets windowInsets = decorView.getRootWindowInsets();
                        if (windowInsets != null) {
                            displayCutout = windowInsets.getDisplayCutout();
                        }
                    }
                }
                if (displayCutout != null
                        || ScreenUtils.hasProperty("ro.miui.notch", activity)
                        // 华为刘海屏幕
                        || ScreenUtils.hasHuaweiNotch(activity)
                        // OPPO刘海屏幕
                        || ScreenUtils.hasOppoNotch(activity)
                        // VIVO刘海屏幕
                        || ScreenUtils.hasVivoNotch(activity)) {
                    isBangsScreen = true;
                }
            }
            result.put("isBangsScreen", isBangsScreen);

            // left, top, right and bottom carry the raw values from ScreenUtils, while cpx carries
            // the same values scaled so that the screen width equals 750 units.
            if (safeRect != null) {
                result.put("left", safeRect.left);
                result.put("top", safeRect.top);
                result.put("right", safeRect.right);
                result.put("bottom", safeRect.bottom);

                // The int multiply happens before the division by the pixel width. With an inset
                // of 88 and a width of 1080, 88 * 750 = 66000 and 66000 / 1080 ≈ 61.1. A zero
                // width makes the quotient infinite or NaN, which org.json rejects with a
                // JSONException, so the reply becomes error 2.
                float safeLeft = safeRect.left * 750;
                float safeTop = safeRect.top * 750;
                float safeRight = safeRect.right * 750;
                float safeButtom = safeRect.bottom * 750;

                float left = (safeLeft / screenWidth);
                float top = (safeTop / screenWidth);
                float right = (safeRight / screenWidth);
                float bottom = (safeButtom / screenWidth);

                cpx.put("left", left);
                cpx.put("top", top);
                cpx.put("right", right);
                cpx.put("bottom", bottom);
            } else {
                // Without a rectangle every inset is reported as 0: ints at the top level and
                // doubles inside cpx.
                result.put("left", 0);
                result.put("top", 0);
                result.put("right", 0);
                result.put("bottom", 0);
                cpx.put("left", 0d);
                cpx.put("top", 0d);
                cpx.put("right", 0d);
                cpx.put("bottom", 0d);
            }

            result.put("cpx", cpx);

        } catch (Exception e) {
            callback.actionDidFinish(new HybridActionError(2, "解析失败"), "");
            e.printStackTrace();
            return;
        }

        // On success the JSONObject itself is the result and the error is null.
        callback.actionDidFinish(null, result);
    }
}
