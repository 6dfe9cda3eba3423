package com.valsaro.minebex.utils;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valsaro.minebex.base.R;
import com.valsaro.minebex.communication.CommunicationManager;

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

    /**
     * As setWebView; a WebView tagged with a communication flag also gets the app's messages
     * (see CommunicationManager) while it is attached.
     */
    public void attach(WebView webView) {
        setWebView(webView);
        Object flag = webView.getTag(R.string.communication_web_id_key);
        if (flag instanceof String) {
            CommunicationManager.getInstance().add((String) flag, webView);
        }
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
