package com.valsaro.minebex.net;

import javax.net.ssl.SSLException;

/**
 * Decides whether a failed https call is worth retrying over http.
 */
public class HttpsFallbackChecker {

    public static boolean shouldFallback(Throwable e) {
        while (e != null) {
            if (e instanceof SSLException) {
                return true;
            }
            e = e.getCause();
        }
        return false;
    }
}
