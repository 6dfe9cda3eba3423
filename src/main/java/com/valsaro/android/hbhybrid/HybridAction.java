package com.valsaro.android.hbhybrid;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * One native action a web page can call through the hybrid bridge.
 */
public interface HybridAction {

    void doAction(JSONObject data, WebView webView, Context context, HybridActionCallback callback);
}
