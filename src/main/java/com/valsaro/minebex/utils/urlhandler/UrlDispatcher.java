package com.valsaro.minebex.utils.urlhandler;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import com.minebex.android.hbrouter.HBRouter;

/**
 * Takes the addresses a page opens that belong to the app: those the router knows open their
 * screen instead of loading in the page.
 */
public class UrlDispatcher {

    private static final UrlDispatcher INSTANCE = new UrlDispatcher();

    public static UrlDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * True when the address was the app's and has been opened; the page then does not load it.
     */
    public boolean handle(String url, Activity activity, WebView webView, Handler hookHandler) {
        return activity != null && HBRouter.open(activity, url);
    }
}
