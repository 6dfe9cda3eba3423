package com.valsaro.minebex.ad;

/**
 * Posted when the ads of a slot were loaded (or failed to).
 */
public class AdsEvent {

    public MineBexAdsManager.AdsType type;
    public MineBexAdsManager.AdsType adsType;
    public boolean success;
}
