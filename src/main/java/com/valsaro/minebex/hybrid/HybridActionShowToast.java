/*
 * Shows the page's "title" text as a toast, long when the "long" flag is true and short otherwise,
 * then answers the callback with no error. An empty or missing title shows nothing and is answered
 * with an invalid-param error for "title".
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.minebex.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 显示Toast
 */
public class HybridActionShowToast implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webview, Context context, HybridActionCallback callback) {
        String title = params.optString("title");
        if (!TextUtils.isEmpty(title)) {
            boolean isLong = params.optBoolean("long");
            if (isLong) {
                ToastUtils.showLong(title);
            } else {
                ToastUtils.showShort(title);
            }

            callback.actionDidFinish(null, null);
        } else {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("title"), null);
        }
    }

}
