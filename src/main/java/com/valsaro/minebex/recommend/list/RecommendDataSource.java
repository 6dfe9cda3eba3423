/*
 * Holds what a recommendation list is built from: the page source, an optional statistics map, a
 * converter and the latest RecommendData. getCount returns 0 whatever was set, so getItem and
 * getView throw for every position, and the views under any list stay empty.
 */
package com.valsaro.minebex.recommend.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.analyse.superclass.DataConverter;
import com.valsaro.minebex.recommend.model.RecommendData;

import java.util.Map;

/**
 * The recommended products shown under a list (source tells the page, extra its statistics).
 * A RecommendData names no products, so none are shown.
 */
public class RecommendDataSource {

    private final Activity activity;
    private final int source;
    private final Map<String, Object> extra;
    private DataConverter dataConverter;
    private RecommendData data;

    public RecommendDataSource(Activity activity) {
        // The page source defaults to 0 and the statistics map to null.
        this(activity, 0);
    }

    public RecommendDataSource(Activity activity, int source) {
        this(activity, source, null);
    }

    public RecommendDataSource(Activity activity, int source, Map<String, Object> extra) {
        this.activity = activity;
        this.source = source;
        this.extra = extra;
    }

    public void setDataConverter(DataConverter dataConverter) {
        this.dataConverter = dataConverter;
    }

    public void setData(RecommendData data) {
        // Only stored; getCount does not read it, so the count stays 0 after this call.
        this.data = data;
    }

    public int getCount() {
        return 0;
    }

    public Object getItem(int position) {
        // Callers should only ask for positions below getCount, which is 0, so every call ends
        // here.
        throw new IndexOutOfBoundsException("no recommended product at " + position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        throw new IndexOutOfBoundsException("no recommended product at " + position);
    }
}
