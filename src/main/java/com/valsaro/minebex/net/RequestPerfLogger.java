/*
 * Reports request timings to AnalyseAgent as sampled events. reportQueued and reportResponse each
 * draw a random number and send an event on about one call in twenty. Each event carries the https
 * flag, the API method and the first label of the host. Both methods catch every Throwable, so
 * reporting cannot fail the request that called them.
 */
package com.valsaro.minebex.net;

import android.text.TextUtils;

import com.minebex.common.analyse.AnalyseAgent;
import com.minebex.log.LogFactory;
import com.valsaro.minebex.AppConstants;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求性能记录
 */
public class RequestPerfLogger {

    private static final String REQUEST_IN_QUEUE = "RequesWaitingDuration";
    private static final String REQUEST_TOTAL_DURATION = "perf_request_total_duration";
    private static final String BIGDATA_TYPE = "big_data_2";

    /**
     * 上报请求总时间
     */
    private static void reportTotalDuration(long duration, boolean isHttps, boolean success, int code, String requestFunc, String host) {
        Map<String, Object> customMaps = new HashMap<String, Object>();
        customMaps.put("duration", duration);
        customMaps.put("https", isHttps);
        customMaps.put("success", success);
        customMaps.put("code", code);
        customMaps.put("method", requestFunc);
        // The host prefix is stored under "methodType", while the API method goes under "method".
        customMaps.put("methodType", host);
        AnalyseAgent.getInstance().onEvent(REQUEST_TOTAL_DURATION, customMaps, BIGDATA_TYPE);
    }

    /**
     * 上报请求在队列等待时间
     */
    private static void reportQueueDuration(long duration, boolean isHttps, String requestFunc, String host) {
        Map<String, Object> customMaps = new HashMap<>();
        customMaps.put("duration", duration);
        customMaps.put("https", isHttps);
        customMaps.put("method", requestFunc);
        customMaps.put("methodType", host);
        AnalyseAgent.getInstance().onEvent(REQUEST_IN_QUEUE, customMaps, BIGDATA_TYPE);
    }

    /**
     * 上报返回结果
     */
    public static void reportResponse(long startedTime, String method, Request request, Response response) {
        try {
            // Math.random() is in [0,1), so rand runs from 1 to 20 and equals 20 only when the
            // draw is at least 0.95, a 5% sample.
            int rand = (int) (Math.random() * 20 + 1);

            if (rand == 20) {
                // startedTime is the enqueue time passed in by RequestTimingInterceptor, so this
                // total includes queue wait. A null response throws here and is caught.
                reportTotalDuration(System.currentTimeMillis() - startedTime, request.isHttps(),
                        response.isSuccessful(), response.code(), method, getHostPrefix(request));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报请求队列等待时间
     */
    public static void reportQueued(long enqueueTime, String method, Request request) {
        try {
            // Queue time is logged on every call; only the analytics event is sampled.
            LogFactory.getLogger(AppConstants.logTag).log("request in queue time:" + (System.currentTimeMillis() - enqueueTime) + "; url:" + request.url());
            int rand = (int) (Math.random() * 20 + 1);
            if (rand == 20) {
                reportQueueDuration(System.currentTimeMillis() - enqueueTime, request.isHttps(),
                        method, getHostPrefix(request));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getHostPrefix(Request request) {
        String hostPrefix = "";
        if (request == null) {
            return hostPrefix;
        }

        String hostname = request.httpUrl().host();
        if (TextUtils.isEmpty(hostname)) {
            return hostPrefix;
        }

        String hosts[] = hostname.split("\\.");
        // The length check is needed because split drops trailing empty strings, so a host of only
        // dots such as "..." gives an empty array.
        if (hosts.length > 0) {
            return hosts[0];
        }

        return hostPrefix;
    }
}
