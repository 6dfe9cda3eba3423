package com.valsaro.minebex.webview;

import android.app.Activity;
import android.content.Intent;

import com.valsaro.minebex.compat.WebViewActivity;

/**
 * What a page screen hands back to the screen that opened it, and its loading overlay.
 */
public class WebViewResultHelper {

    public static final String KEY_RESULT = "result";

    public static void dismissPercentageLoading(WebViewActivity activity) {
        activity.dismissLoading();
    }

    /**
     * The page's result (a JSON text under "result"; none for null) with RESULT_OK.
     */
    public static void setResult(WebViewActivity activity, Object result) {
        Intent data = new Intent();
        if (result != null) {
            data.putExtra(KEY_RESULT, result.toString());
        }
        activity.setResult(Activity.RESULT_OK, data);
    }

    public static void cancel(WebViewActivity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
    }
}
