package com.valsaro.minebex.utils.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.utils.Logger;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens what an ad points at: a handler registered for the target's scheme gets it first (a
 * handler for "http" also takes "https"), otherwise the router opens the target.
 */
public class AdsNavigator {

    private static final String TAG = "AdsNavigator";

    /**
     * Opens targets of one url scheme.
     */
    public interface UrlHandler {
        /**
         * @return true when the target was opened
         */
        boolean open(Context context, Ads ads);
    }

    private static final Map<String, Class<? extends UrlHandler>> sHandlers = new ConcurrentHashMap<>();

    public static void register(String scheme, Class<? extends UrlHandler> handler) {
        if (!TextUtils.isEmpty(scheme) && handler != null) {
            sHandlers.put(scheme.toLowerCase(Locale.US), handler);
        }
    }

    /**
     * @return true when something was opened
     */
    public static boolean navigate(Ads ads, Context context) {
        if (ads == null || context == null || TextUtils.isEmpty(ads.target)) {
            return false;
        }
        String target = ads.target.trim();
        UrlHandler handler = handlerFor(Uri.parse(target).getScheme());
        if (handler != null && handler.open(context, ads)) {
            return true;
        }
        boolean opened = HBRouter.open(context, target);
        if (!opened) {
            Logger.log(TAG, "nothing opens " + target);
        }
        return opened;
    }

    public static boolean open(Ads ads, Context context) {
        return navigate(ads, context);
    }

    private static UrlHandler handlerFor(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        scheme = scheme.toLowerCase(Locale.US);
        Class<? extends UrlHandler> cls = sHandlers.get(scheme);
        if (cls == null && "https".equals(scheme)) {
            cls = sHandlers.get("http");
        }
        if (cls == null) {
            return null;
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            Logger.log(TAG, "cannot create " + cls.getName() + ": " + e);
            return null;
        }
    }
}
