package com.valsaro.minebex.analyse;

/**
 * The tab of the page being shown, as the statistics of its lists report it.
 */
public class ViewPagerAnalyzer {

    public static Object sTab;
}
