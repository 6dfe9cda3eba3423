package com.valsaro.android.hbhybrid;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * A pull-to-refresh WebView whose page can call native actions: its WebView carries the hybrid
 * bridge as "WebViewJavascriptBridge", with JavaScript and DOM storage on.
 */
public class HBWebView extends PullToRefreshWebView {

    public HBWebView(Context context) {
        super(context);
        initBridge(context);
    }

    public HBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBridge(context);
    }

    private void initBridge(Context context) {
        getRefreshableView().getSettings().setJavaScriptEnabled(true);
        getRefreshableView().getSettings().setDomStorageEnabled(true);
        getRefreshableView().addJavascriptInterface(new HybridBridge(getRefreshableView(), context),
                "WebViewJavascriptBridge");
    }
}
