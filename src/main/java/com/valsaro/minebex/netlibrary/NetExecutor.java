/*
 * Runs every NetRequest on one static okhttp client that init sets up with timeouts and a disk
 * cache. execute picks the path: requests with callbacks are queued and answer those callbacks
 * from okhttp's background thread, and the rest run on the calling thread through executeSync. One
 * optional NetEventListener hears of each built request before it runs and after it answers or
 * fails.
 */
package com.valsaro.minebex.netlibrary;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Runs NetRequests on one shared okhttp client.
 */
public class NetExecutor {

    /**
     * init must run before the first call for the timeouts and cache to be in place.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    private static NetEventListener sNetListener;

    public static void init(Context context, boolean debug) {
        sClient.setConnectTimeout(15, TimeUnit.SECONDS);
        sClient.setReadTimeout(20, TimeUnit.SECONDS);
        sClient.setWriteTimeout(20, TimeUnit.SECONDS);
        // 10 * 1024 * 1024 = 10,485,760 bytes, kept in the net folder of the app's cache
        // directory.
        sClient.setCache(new Cache(new File(context.getCacheDir(), "net"), 10 * 1024 * 1024));
    }

    public static OkHttpClient getClient() {
        return sClient;
    }

    public static void setNetListener(NetEventListener listener) {
        sNetListener = listener;
    }

    /**
     * A request with callbacks is queued and answers them later (null is returned); one without
     * runs here and its response is returned, or null when it failed.
     */
    public static Response execute(NetRequest request) {
        // BaseApiRequest always registers a callback, so it always takes this path and gets null
        // here.
        if (!request.getCallbacks().isEmpty()) {
            enqueue(request);
            return null;
        }
        try {
            return executeSync(request);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The caller owns the response and must read or close its body; an IOException is reported to
     * the listener and rethrown.
     */
    public static Response executeSync(NetRequest request) throws IOException {
        Request okRequest = request.toOkRequest();
        notifyRequest(okRequest);
        try {
            Response response = sClient.newCall(okRequest).execute();
            notifyResponse(okRequest, response);
            return response;
        } catch (IOException e) {
            notifyFailure(okRequest, e);
            throw e;
        }
    }

    /**
     * A request that cannot be built reaches each callback as an IOException with a null request;
     * the listener is not told.
     */
    private static void enqueue(final NetRequest request) {
        final Request okRequest;
        try {
            okRequest = request.toOkRequest();
        } catch (RuntimeException e) {
            IOException error = new IOException("bad request: " + e.getMessage(), e);
            for (NetResponseCallback callback : request.getCallbacks()) {
                callback.onFailure(null, error);
            }
            return;
        }
        notifyRequest(okRequest);
        sClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                notifyFailure(failed, e);
                for (NetResponseCallback callback : request.getCallbacks()) {
                    callback.onFailure(failed, e);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The same response goes to every callback in the order the callbacks were added.
                notifyResponse(okRequest, response);
                for (NetResponseCallback callback : request.getCallbacks()) {
                    callback.onResponse(response);
                }
            }
        });
    }

    private static void notifyRequest(Request request) {
        if (sNetListener != null) {
            sNetListener.onRequest(request);
        }
    }

    private static void notifyResponse(Request request, Response response) {
        if (sNetListener != null) {
            sNetListener.onResponse(request, response);
        }
    }

    private static void notifyFailure(Request request, IOException e) {
        if (sNetListener != null) {
            sNetListener.onFailure(request, e);
        }
    }
}
