/*
 * Turns on pull-to-refresh for the hosting page and reports success when the context is a
 * WebViewActivity. Any other context gets the generic failed error and nothing changes.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.compat.WebViewActivity;

import org.json.JSONObject;

public class HybridActionOpenPullToRefresh implements HybridAction {
    @Override
    public void doAction(JSONObject params, WebView webview, Context context, HybridCallback callback) {
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).enablePullToRefresh();
            callback.actionDidFinish(null, null);
        } else {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
