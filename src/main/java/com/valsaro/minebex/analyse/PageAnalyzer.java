package com.valsaro.minebex.analyse;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposure statistics of a list page: the list, and the values every event of it carries.
 */
public class PageAnalyzer implements PageExposureListener {

    private final View listView;
    private final Map<String, Object> params = new HashMap<>();

    public PageAnalyzer(View listView) {
        this.listView = listView;
    }

    public void setParams(Map<String, Object> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * A row's data as the statistics report it: a map gets the page's values added.
     */
    @SuppressWarnings("unchecked")
    public Object convert(Object data) {
        if (data instanceof Map) {
            Map<Object, Object> withParams = new HashMap<>(params);
            withParams.putAll((Map<Object, Object>) data);
            return withParams;
        }
        return data;
    }
}
