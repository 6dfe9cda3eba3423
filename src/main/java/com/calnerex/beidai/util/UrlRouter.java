package com.calnerex.beidai.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;

import java.util.Locale;

/**
 * Opens any target the server or a page names: a router address ("beidai://bbd/...",
 * "bbd/borrow/list") through HBRouter, a web address (http or https) in the app's web page
 * screen.
 */
public class UrlRouter {

    /** The web page screen; the address to show goes in its url parameter. */
    public static final String WEB_ROUTE = HBRouter.URL_SCHEME + "://bbd/base/webview";

    private static boolean isWebAddress(String target) {
        String lower = target.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Opens the target; false when it is empty or nothing answers it.
     */
    public static boolean open(Context context, String target) {
        return open(context, target, (Bundle) null);
    }

    /**
     * Opens the target; with hideShare a web page is shown without its share menu (used for
     * agreements and protocols).
     */
    public static boolean open(Context context, String target, boolean hideShare) {
        return open(context, target, null, hideShare);
    }

    /**
     * Opens the target with extra values; with hideShare a web page has no share menu.
     */
    public static boolean open(Context context, String target, Bundle extras, boolean hideShare) {
        if (hideShare) {
            extras = extras == null ? new Bundle() : extras;
            extras.putBoolean("hide_share", true);
        }
        return open(context, target, extras);
    }

    /**
     * Opens the target with extra values for the screen it reaches.
     */
    public static boolean open(Context context, String target, Bundle extras) {
        if (context == null || TextUtils.isEmpty(target)) {
            return false;
        }
        String address = target.trim();
        if (isWebAddress(address)) {
            address = WEB_ROUTE + "?url=" + Uri.encode(address);
        }
        return HBRouter.open(context, address, extras);
    }

    /**
     * Same as open: the list and menu items of the home screens route their targets here.
     */
    public static boolean route(Context context, String target) {
        return open(context, target);
    }
}
