package com.calnerex.beidai.web;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.calnerex.beidai.StandIn;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.compat.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ApiStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * A stand-in page shown in the web page screen, and its script's calls through the bridge:
 * call() sends what the page's callApp sends and returns the answer the app gives the page.
 */
final class PageScreen {

    final ApiStandIn server;
    final Application app = RuntimeEnvironment.getApplication();
    final ActivityController<WebViewActivity> controller;
    final WebViewActivity screen;
    final WebView view;
    private int seq;

    PageScreen(String path) throws Exception {
        server = StandIn.start();
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("url", "http://finance.example" + path);
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        screen = controller.get();
        view = ((HBWebView) screen.findViewById(R.id.activity_webview)).getRefreshableView();
        PageEngine.show(view, shadowOf(view).getLastLoadedUrl());
    }

    /**
     * The page's call of target with data (a JSON object text); the arguments the app passes to
     * the page's actionDidFinish, after the id: "null, result" or the error.
     */
    String call(String target, String data) throws Exception {
        return answer(send(target, data));
    }

    /**
     * Sends the call without waiting for its answer; returns its id.
     */
    int send(String target, String data) {
        int id = ++seq;
        HybridBridge bridge = (HybridBridge) shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge");
        bridge.sendMessage("{\"id\":" + id + ",\"target\":\"" + target + "\",\"data\":" + data + "}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return id;
    }

    /**
     * The answer to call id, once the app has given it.
     */
    String answer(int id) throws Exception {
        String prefix = "javascript:WebViewJavascriptBridge.actionDidFinish(" + id + ", ";
        StandIn.waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(prefix));
        String url = shadowOf(view).getLastLoadedUrl();
        return url.substring(prefix.length(), url.length() - 1);
    }

}
