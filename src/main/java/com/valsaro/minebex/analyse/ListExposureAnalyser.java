package com.valsaro.minebex.analyse;

import android.view.View;

import java.util.Map;

/**
 * Exposure statistics of a list, with the values each of its events carries.
 */
public class ListExposureAnalyser extends PageAnalyzer {

    public ListExposureAnalyser(View listView) {
        super(listView);
    }

    public void setExtras(Map<String, Object> extras) {
        setParams(extras);
    }
}
