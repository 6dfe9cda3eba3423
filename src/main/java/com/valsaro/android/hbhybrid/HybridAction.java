package com.valsaro.android.hbhybrid;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * One native action a web page can call through the hybrid bridge. An action implements one of
 * the two forms; each form hands on to the other.
 */
public interface HybridAction {

    default void doAction(JSONObject data, WebView webView, Context context, HybridActionCallback callback) {
        doAction(data, webView, context, callback instanceof HybridCallback
                ? (HybridCallback) callback : (HybridCallback) callback::actionDidFinish);
    }

    default void doAction(JSONObject data, WebView webView, Context context, HybridCallback callback) {
        doAction(data, webView, context, (HybridActionCallback) callback);
    }
}
