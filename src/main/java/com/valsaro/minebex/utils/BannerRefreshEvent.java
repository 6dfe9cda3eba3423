package com.valsaro.minebex.utils;

/**
 * Posted when new banners have arrived; refresh tells whether they differ.
 */
public class BannerRefreshEvent {
    public boolean refresh;
}
