package com.minebex.android.hbautumn.util;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's JSON data as a map a template is drawn with.
 */
public final class JsonMapUtils {

    public static Map toMap(JSONObject json) {
        return json == null ? new HashMap() : JSON.parseObject(json.toString());
    }
}
