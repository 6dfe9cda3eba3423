package com.valsaro.minebex.ad;

/**
 * The app's ad slots.
 */
public class MineBexAdsManager {

    public enum AdsType {
        MessageCenterHeaderBanners
    }
}
