package com.valsaro.minebex.utils.url;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.utils.ads.AdsNavigator;

/**
 * Opens the addresses a page's links lead to in the app, as an ads target would open.
 */
public class UrlDispatcher {

    private static final UrlDispatcher INSTANCE = new UrlDispatcher();

    public static UrlDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the app opened url, so the page should not load it
     */
    public boolean dispatch(String url, Activity activity, WebView webView, Handler handler) {
        Ads ads = new Ads();
        ads.target = url;
        return AdsNavigator.navigate(ads, activity);
    }
}
