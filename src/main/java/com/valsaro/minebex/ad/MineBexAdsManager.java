package com.valsaro.minebex.ad;

import java.util.Collections;
import java.util.List;

/**
 * The app's ad slots.
 */
public class MineBexAdsManager {

    public enum AdsType {
        MessageCenterHeaderBanners,
        Cart
    }

    private static final MineBexAdsManager INSTANCE = new MineBexAdsManager();

    public static MineBexAdsManager getInstance() {
        return INSTANCE;
    }

    /**
     * The ads kept for the slot named after type; none before the ads manager is set up.
     */
    public List<Ads> getAds(AdsType type) {
        AdsManager manager = AdsManager.getInstance();
        return manager == null ? Collections.<Ads>emptyList() : manager.getAds(type.name());
    }
}
