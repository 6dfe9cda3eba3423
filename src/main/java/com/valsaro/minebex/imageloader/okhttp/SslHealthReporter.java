package com.valsaro.minebex.imageloader.okhttp;

import android.util.Base64;
import android.util.SparseArray;

import com.minebex.common.analyse.AnalyseAgent;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-host request statistics, batched and sent as one "SSLHealthReport" analytics event. Plain
 * HTTP and HTTPS hosts are counted separately.
 */
final class SslHealthReporter {

    /**
     * Host to stats for protocol type 0. Guarded by its own monitor in getHostStats.
     */
    private static final Map<String, HostStats> httpStats = new HashMap<>();

    /**
     * Host to stats for protocol type 1. Guarded the same way.
     */
    private static final Map<String, HostStats> httpsStats = new HashMap<>();

    /**
     * Every field is read and written only while holding this object's monitor (see report).
     */
    private static class HostStats {
        final String host;
        final List<Long> successTimes = new ArrayList<>();
        final SparseArray<Integer> errorCodes = new SparseArray<>();
        final Map<String, Integer> failMessages = new HashMap<>();

        HostStats(String host) {
            this.host = host;
        }
    }

    /**
     * A non-2xx response counts its status code, and a non-null error counts its message. Both can
     * happen in one call. An unknown protocol type makes this a no-op, because getHostStats
     * returns null.
     */
    public static void report(int protocoleType, String host, Long timeCost, Response response, Throwable error) {
        HostStats stats = getHostStats(protocoleType, host);
        if (stats != null) {
            // Locks only this host's stats, so reports for different hosts do not block each
            // other.
            synchronized (stats) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        stats.successTimes.add(timeCost);
                    } else {
                        int errorCode = response.code();
                        Integer times = stats.errorCodes.get(errorCode);
                        if (times == null) {
                            stats.errorCodes.put(errorCode, 1);
                        } else {
                            stats.errorCodes.put(errorCode, times + 1);
                        }
                    }
                }
                if (error != null) {
                    // String.valueOf turns a null message into the key "null", so errors without a
                    // message are still counted together.
                    String key = String.valueOf(error.getMessage());
                    Integer times = stats.failMessages.get(key);
                    if (times == null) {
                        stats.failMessages.put(key, 1);
                    } else {
                        stats.failMessages.put(key, times + 1);
                    }
                }

                // Only successes trigger a flush, on the 11th success since the last one. Error
                // counts alone never send an event; they wait for enough successes.
                if (stats.successTimes.size() > 10) {
                    try {
                        Map<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("host", stats.host);

                        StringBuilder sb = new StringBuilder();
                        for (Long time : stats.successTimes) {
                            // Gives e.g. "120,85,310," with a trailing comma.
                            sb.append(time.longValue()).append(",");
                        }
                        eventInfo.put("time", sb.toString());

                        sb = new StringBuilder();
                        for (int i = 0; i < stats.errorCodes.size(); i++) {
                            int code = stats.errorCodes.keyAt(i);
                            int times = stats.errorCodes.get(code);
                            // E.g. 404 seen twice and 500 once gives "404:2,500:1,".
                            sb.append(code).append(":").append(times).append(",");
                        }
                        eventInfo.put("err_code", sb.toString());

                        sb = new StringBuilder();
                        for (String message : stats.failMessages.keySet()) {
                            Integer times = stats.failMessages.get(message);
                            // Messages are Base64-encoded so ':' or ',' inside them cannot break
                            // the key:count list. Base64.DEFAULT also appends a line break.
                            sb.append(new String(Base64.encode(message.getBytes(), Base64.DEFAULT)))
                                    .append(":").append(times).append(",");
                        }
                        eventInfo.put("fail_code", sb.toString());

                        eventInfo.put("protocol_type", protocoleType);
                        AnalyseAgent.getInstance().onEvent("SSLHealthReport", eventInfo);

                        // Counters reset only after onEvent returns. If anything above throws, the
                        // batch is kept and retried on the next report.
                        stats.successTimes.clear();
                        stats.errorCodes.clear();
                        stats.failMessages.clear();
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * Creates the entry on first use under the map lock, so concurrent callers for a host always
     * share one HostStats. Types other than 0 and 1 return null.
     */
    private static HostStats getHostStats(int protocoleType, String host) {
        HostStats hostStats = null;
        switch (protocoleType) {
            case 0: {
                synchronized (httpStats) {
                    hostStats = httpStats.get(host);
                    if (hostStats == null) {
                        hostStats = new HostStats(host);
                        httpStats.put(host, hostStats);
                    }
                }
            }
            break;
            case 1: {
                synchronized (httpsStats) {
                    hostStats = httpsStats.get(host);
                    if (hostStats == null) {
                        hostStats = new HostStats(host);
                        httpsStats.put(host, hostStats);
                    }
                }
            }
        }
        return hostStats;
    }
}
