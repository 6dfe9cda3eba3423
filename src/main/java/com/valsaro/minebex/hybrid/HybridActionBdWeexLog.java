/*
 * Shows or hides a toast for the page. When enable is exactly the text "true" and msg is
 * non-empty, the message is shown through ToastUtils; otherwise any current toast is cancelled.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.utils.ToastUtils;

import org.json.JSONObject;

/**
 * weex 日志
 */
public class HybridActionBdWeexLog implements HybridAction {
    @Override
    public void doAction(JSONObject obj, WebView webview, Context context, HybridCallback callback) {
        // optString returns empty text for a missing key, so absent fields fall into the cancel
        // branch; obj itself must not be null.
        String enable = obj.optString("enable");
        String msg = obj.optString("msg");
        // A JSON boolean true also passes, since optString turns it into the text "true", but
        // "TRUE" does not, because the comparison is case-sensitive.
        if (TextUtils.equals("true", enable) && !TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        } else {
            ToastUtils.cancel();
        }
        callback.actionDidFinish(HybridActionError.getFailedError(), null);
    }
}
