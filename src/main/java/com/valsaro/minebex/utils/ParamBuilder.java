/*
 * Collects pairs through chained add calls; a repeated key keeps the last value.
 */
package com.valsaro.minebex.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a map of event parameters.
 */
public class ParamBuilder {

    private final Map<String, String> params = new HashMap<>();

    public static ParamBuilder create() {
        return new ParamBuilder();
    }

    public ParamBuilder add(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Gives the builder's own map, so later add calls still change it.
     */
    public Map<String, String> build() {
        return params;
    }
}
