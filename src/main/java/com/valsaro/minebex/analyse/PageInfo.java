package com.valsaro.minebex.analyse;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A page that came to the front: its route (the "analyse_target" its screen was given), its class
 * and the arguments it was opened with.
 */
public class PageInfo {

    public final String target;
    /** The route, as the statistics name it (the same as target). */
    public final String router;
    public final String pagePath;
    private final Map<String, Object> params = new HashMap<>();

    public PageInfo(String target, String pagePath, Bundle args) {
        this.target = target;
        this.router = target;
        this.pagePath = pagePath;
        if (args != null) {
            for (String key : args.keySet()) {
                params.put(key, args.get(key));
            }
        }
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
