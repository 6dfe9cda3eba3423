package com.valsaro.minebex.utils;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Looks after a page's WebView: the settings every page gets when it is attached, and the
 * WebView's end (out of its parent, loading stopped, destroyed) when the page goes.
 */
public class WebViewUtils {

    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
    }

    public void init(WebView webView) {
        setWebView(webView);
    }

    public void attach(WebView webView) {
        setWebView(webView);
    }

    public void onDestroy() {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    public void release() {
        onDestroy();
    }
}
