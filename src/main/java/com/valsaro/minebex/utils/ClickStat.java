package com.valsaro.minebex.utils;

import com.minebex.common.analyse.AnalyseAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts a click under its statistics key, with a label (the analytics event "click_stat").
 */
public class ClickStat {

    public static void record(String key, String label) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("label", label);
        AnalyseAgent.getInstance().onEvent("click_stat", params);
    }
}
