package com.valsaro.minebex.netlibrary;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;

/**
 * Sends an API request, as RequestBlocker does.
 */
public class NetClient {

    private static final okhttp3.OkHttpClient CLIENT = new okhttp3.OkHttpClient();

    /** The okhttp3 client for plain HTTP fetches (pages, bundles). */
    public static okhttp3.OkHttpClient getClient() {
        return CLIENT;
    }

    public static void execute(BaseApiRequest request) {
        RequestBlocker.sendRequest(request);
    }
}
