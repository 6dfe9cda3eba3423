/*
 * Rewrites every outgoing request and reports how it went. The URL first goes through
 * HttpsGate.turn and gets a User-Agent with the app version. The debug settings in Logger may then
 * redirect the request to a fixed IP while keeping the original name in a host header. The outcome
 * goes to RequestLogger, flagged 1 when the turned URL is https. If HttpsFallbackChecker accepts a
 * failure, an https request is retried once over http before the error is recorded.
 */
package com.valsaro.minebex.net;

import android.net.Uri;
import android.text.TextUtils;

import com.valsaro.android.httpsgate.HttpsGate;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.Logger;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * HttpsGate拦截器
 */
public class HttpsGateInterceptor implements Interceptor {

    /**
     * 替换主机地址
     */
    private void replaceHost(Request.Builder requestBuilder, String urlString, String newHost) {
        Uri uri = Uri.parse(urlString);
        String host = uri.getHost();
        requestBuilder.addHeader("host", host);

        String url = uri.buildUpon().encodedAuthority(newHost).toString();
        requestBuilder.url(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        // HttpsGate替代链接
        String originalUrl = request.urlString();
        String replacedUrl = HttpsGate.turn(originalUrl);
        requestBuilder.url(replacedUrl);

        // 添加header
        requestBuilder.addHeader("User-Agent",
                String.format("Shopapp/%s (Android)", DeviceUtils.getAppVersion(AppContextHolder.getApplication())));

        // These branches pass request.urlString(), the URL from before HttpsGate.turn, so they
        // replace the URL set above. The https flag used for logging still comes from replacedUrl.
        if (!TextUtils.isEmpty(Logger.betaEnv)) {
            if (!Logger.isTestEnv) {
                // betaEnv must parse as an int. A non-numeric value throws NumberFormatException,
                // which escapes intercept. 2 picks one address and any other number picks the
                // other.
                if (Integer.parseInt(Logger.betaEnv) == 2) {
                    replaceHost(requestBuilder, request.urlString(), "203.0.113.12");
                } else {
                    replaceHost(requestBuilder, request.urlString(), "203.0.113.11");
                }
            }
            requestBuilder.addHeader("Cookie", "HX-BETA=" + Logger.betaEnv);
        }  else if (!TextUtils.isEmpty(Logger.targetHost) && !Logger.isTestEnv) {
            // 切换到指定ip (the host set here serves plain http)
            replaceHost(requestBuilder, HttpsGate.turnOff(request.urlString()), Logger.targetHost);
        }

        Request newRequest = requestBuilder.build();

        Response response = null;
        try {
            long t1 = System.currentTimeMillis();
            response = chain.proceed(newRequest);
            long t2 = System.currentTimeMillis();

            if (HttpsGate.isHttpsURL(replacedUrl)) {
                RequestLogger.record(1, HttpsGate.getHostName(originalUrl), (t2 - t1), response, null);
            } else {
                RequestLogger.record(0, HttpsGate.getHostName(originalUrl), (t2 - t1), response, null);
            }
        } catch (Throwable e) {
            // The http retry happens only when the checker accepts the error and the URL actually
            // sent is https. It reuses the same builder, so every header added above is kept.
            if (HttpsFallbackChecker.shouldFallback(e)) {
                String urlString = newRequest.urlString();
                if (HttpsGate.isHttpsURL(urlString)) {
                    // 替换https请求链接为http
                    requestBuilder.url(HttpsGate.turnOff(urlString));
                    // A failed retry is ignored, so e is still what gets recorded and thrown.
                    try {
                        response = chain.proceed(requestBuilder.build());
                    } catch (Throwable ex) {
                        // 降级请求失败时忽略
                    }
                }
            }

            // The failure is recorded with duration 0 even when the retry returned a response.
            if (HttpsGate.isHttpsURL(replacedUrl)) {
                RequestLogger.record(1, HttpsGate.getHostName(originalUrl), 0, null, e);
            } else {
                RequestLogger.record(0, HttpsGate.getHostName(originalUrl), 0, null, e);
            }

            if (response == null) {
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                // intercept may throw only IOException, so any other Throwable is wrapped.
                throw new IOException(e);
            }
        }

        // Without a response, the untouched original request is sent.
        return response == null ? chain.proceed(request) : response;
    }
}
