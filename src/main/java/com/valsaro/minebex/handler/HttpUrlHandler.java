package com.valsaro.minebex.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.utils.ads.AdsNavigator;

/**
 * Opens http(s) ad targets in the app's web page (route bbd/base/webview), with the ad's title
 * when it has one.
 */
public class HttpUrlHandler implements AdsNavigator.UrlHandler {

    public static final String WEBVIEW_ROUTE = HBRouter.URL_SCHEME + "://bbd/base/webview";

    @Override
    public boolean open(Context context, Ads ads) {
        if (context == null || ads == null || TextUtils.isEmpty(ads.target)) {
            return false;
        }
        String address = WEBVIEW_ROUTE + "?url=" + Uri.encode(ads.target.trim());
        if (!TextUtils.isEmpty(ads.title)) {
            address += "&title=" + Uri.encode(ads.title);
        }
        return HBRouter.open(context, address);
    }
}
