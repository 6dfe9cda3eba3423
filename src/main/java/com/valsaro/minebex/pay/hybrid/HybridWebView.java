package com.valsaro.minebex.pay.hybrid;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * The web view of the pay screens' pop-up pages (the member card offer): its page talks to the
 * pay bridge (HybridBridge) as "WebViewJavascriptBridge", with JavaScript and DOM storage on.
 */
public class HybridWebView extends PullToRefreshWebView {

    public HybridWebView(Context context) {
        super(context);
        initBridge(context);
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBridge(context);
    }

    private void initBridge(Context context) {
        getRefreshableView().getSettings().setJavaScriptEnabled(true);
        getRefreshableView().getSettings().setDomStorageEnabled(true);
        getRefreshableView().addJavascriptInterface(new HybridBridge(getRefreshableView(), context),
                "WebViewJavascriptBridge");
    }

    public void disablePullToRefresh() {
        setMode(Mode.DISABLED);
    }
}
