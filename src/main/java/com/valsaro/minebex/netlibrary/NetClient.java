package com.valsaro.minebex.netlibrary;

import com.squareup.okhttp.Response;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;

import java.io.IOException;

/**
 * Sends an API request, as RequestBlocker does, or a plain request, as NetExecutor does.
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

    /** Runs a plain request (not an API call) as NetExecutor does. */
    public static void execute(NetRequest request) {
        NetExecutor.execute(request);
    }

    /** Runs the request here; its response, or null when it failed. */
    public static Response executeSync(NetRequest request) {
        try {
            return NetExecutor.executeSync(request);
        } catch (IOException e) {
            return null;
        }
    }
}
