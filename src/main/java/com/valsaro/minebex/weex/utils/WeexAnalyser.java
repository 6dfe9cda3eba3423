/*
 * Reports Weex errors and performance data as analytics events through the shared AnalyseAgent.
 */
package com.valsaro.minebex.weex.utils;

import android.text.TextUtils;

import com.minebex.common.analyse.AnalyseAgent;

import java.util.HashMap;
import java.util.Map;

public class WeexAnalyser {

    /**
     * weex错误
     */
    public static void collectException(String url, String errorMsg, String errorCode) {
        // Errors that lack either a message or a code are dropped; the URL may be empty or null.
        if (TextUtils.isEmpty(errorMsg) || TextUtils.isEmpty(errorCode)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("error_code", errorCode);
        map.put("error_msg", errorMsg);
        AnalyseAgent.getInstance().trackEvent("perf_weex_error", map);
    }

    /**
     * weex性能统计
     */
    public static void collectInfo(Map<String, Object> map) {
        // The caller's map is sent unchanged as the event payload; a null or empty map sends
        // nothing.
        if (map == null || map.isEmpty()) {
            return;
        }
        AnalyseAgent.getInstance().trackEvent("perf_weex_performance", map);
    }
}
