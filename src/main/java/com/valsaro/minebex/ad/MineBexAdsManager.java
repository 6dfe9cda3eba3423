package com.valsaro.minebex.ad;

import java.util.Collections;
import java.util.List;

/**
 * The app's ad slots.
 */
public class MineBexAdsManager {

    public enum AdsType {
        MessageCenterHeaderBanners,
        Rating
    }

    private static final MineBexAdsManager INSTANCE = new MineBexAdsManager();

    public static MineBexAdsManager getInstance() {
        return INSTANCE;
    }

    /** The ads of the slot named after type; empty when none are loaded. */
    public List<Ads> getAds(AdsType type) {
        AdsManager manager = AdsManager.getInstance();
        return manager == null ? Collections.<Ads>emptyList() : manager.getAds(type.name());
    }
}
