package com.minebex.common.analyse;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads an event's parameters given as a JSON object text into a map (nested objects and arrays
 * as maps and lists).
 */
public class AnalyseJsonParser {

    public static Map<String, Object> parse(String json) {
        Map<String, Object> map = JSON.parseObject(json);
        return map == null ? new HashMap<String, Object>() : map;
    }
}
