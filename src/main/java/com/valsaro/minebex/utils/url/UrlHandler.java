package com.valsaro.minebex.utils.url;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;

/**
 * Opens the app's own addresses (beidai://..., minebex://...) through the router.
 */
public class UrlHandler {

    public boolean isSupported(String url) {
        String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
        return HBRouter.URL_SCHEME.equals(scheme) || "minebex".equals(scheme);
    }

    /** Whether the router opened a screen for url. */
    public boolean tryOpen(String url, Context context) {
        return HBRouter.open(context, url);
    }
}
