package com.valsaro.minebex.net;

/**
 * Sends a request that no screen owns (it is not dropped when a screen closes).
 */
public class NetRequestManager {

    public static void add(BaseApiRequest request) {
        RequestBlocker.sendRequest(request);
    }
}
