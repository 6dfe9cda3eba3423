/*
 * Times requests and sends their queue and total durations to RequestPerfLogger. A caller marks a
 * request with two headers, perf_request_in_queue (enqueue time in ms) and Api-Method. When both
 * are present, they are stripped, the queue time is reported, the request is sent, and the total
 * time since enqueue is reported. Otherwise the request is sent unchanged and only the network
 * time is logged.
 */
package com.valsaro.minebex.net;

import android.text.TextUtils;

import com.minebex.log.LogFactory;
import com.valsaro.minebex.AppConstants;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 记录请求耗时
 */
public class RequestTimingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        String enqueueTimeText = request.header("perf_request_in_queue");
        String apiMethod = request.header("Api-Method");
        requestBuilder.removeHeader("Api-Method");
        requestBuilder.removeHeader("perf_request_in_queue");

        Response response;
        if (TextUtils.isEmpty(enqueueTimeText) || TextUtils.isEmpty(apiMethod)) {
            response = proceedTimed(chain, request);
        } else {
            // An unparseable enqueue time falls back to 0 instead of failing the request.
            long enqueueTime = 0L;
            try {
                enqueueTime = Long.parseLong(enqueueTimeText);
            } catch (Exception e) {
                // ignore
            }
            RequestPerfLogger.reportQueued(enqueueTime, apiMethod, request);
            // The stripped copy is the one sent to the network and passed to reportResponse.
            request = requestBuilder.build();
            response = proceedTimed(chain, request);
            RequestPerfLogger.reportResponse(enqueueTime, apiMethod, request, response);
        }

        return response;
    }

    private Response proceedTimed(Chain chain, Request request) throws IOException {
        // Measures only chain.proceed, so queue wait is not included.
        long timestamp = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long requestTime = System.currentTimeMillis();

        LogFactory.getLogger(AppConstants.logTag).log("request response time:" + (requestTime - timestamp) + "ms; url:" + request.url());

        return response;
    }
}
