package com.valsaro.minebex.utils.url;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calnerex.beidai.util.UrlRouter;
import com.minebex.android.hbrouter.HBRouter;

/**
 * Which addresses a page may send the app to: web addresses (http, https) and the app's own
 * screens that the router knows.
 */
public class UrlChecker {

    private static final UrlChecker INSTANCE = new UrlChecker();

    public static UrlChecker getInstance() {
        return INSTANCE;
    }

    public boolean isValid(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || HBRouter.getActivityName(url.trim()) != null;
    }

    /**
     * Opens the address when it is valid; true when it was opened.
     */
    public boolean check(String url, Context context) {
        return isValid(url, context) && UrlRouter.open(context, url);
    }
}
