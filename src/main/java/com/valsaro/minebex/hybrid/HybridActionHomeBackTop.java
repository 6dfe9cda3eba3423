/*
 * Lets the web page show or hide the home tab's back-to-top control by passing "show" (default
 * false) and "index" (default 0) to HomeTabController.showBackTop. The reply always has no error
 * and no result, even when params are null or the context is another type and nothing happens.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.calnerex.beidai.home.controller.HomeTabController;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;

import org.json.JSONObject;

public class HybridActionHomeBackTop implements HybridAction{
    @Override
    public void doAction(JSONObject params, WebView webview, Context context, HybridCallback callback) {
        if (params != null && context instanceof HomeTabController) {
            boolean show = params.optBoolean("show", false);
            int index = params.optInt("index", 0);
            ((HomeTabController)context).showBackTop(show, index);
        }
        callback.actionDidFinish(null, null);
    }
}
