/*
 * Replies to the page at once with no error and no data; it reads none of its parameters and
 * gathers no device information.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;

import org.json.JSONObject;

public class HybridActionBdTDDeviceInfoGet implements HybridAction {
    @Override
    public void doAction(JSONObject obj, WebView webview, Context context, HybridCallback callback) {
        callback.actionDidFinish(null, null);
    }
}
