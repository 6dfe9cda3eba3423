package com.valsaro.minebex.util;

/**
 * Addresses without their query, so that one resource is fetched and cached under one address.
 */
public class UrlUtils {

    /**
     * The address up to its '?'; its '#' part is kept only when keepFragment is set.
     */
    public static String removeQuery(String url, boolean keepFragment) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String base = hash < 0 ? url : url.substring(0, hash);
        int query = base.indexOf('?');
        if (query >= 0) {
            base = base.substring(0, query);
        }
        return keepFragment ? base + fragment : base;
    }
}
