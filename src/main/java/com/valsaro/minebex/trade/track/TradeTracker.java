package com.valsaro.minebex.trade.track;

import com.minebex.common.analyse.AnalyseAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Click statistics of the trade screens: one value under one key, sent as an "event_click".
 */
public class TradeTracker {

    public static void track(String key, String value) {
        Map<String, Object> event = new HashMap<>();
        event.put(key, value);
        AnalyseAgent.getInstance().onEvent("event_click", event);
    }
}
