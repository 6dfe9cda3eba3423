package com.valsaro.minebex.analyse;

/**
 * Values the analytics events carry: the user the events are about.
 */
public class AnalyseParams {

    public static int userId;
}
