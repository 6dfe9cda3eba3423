package com.valsaro.minebex.ad;

import java.util.List;

/**
 * The app's ad slots; their ads are those AdsManager keeps under the slot's name.
 */
public class MineBexAdsManager {

    private static final MineBexAdsManager INSTANCE = new MineBexAdsManager();

    public enum AdsType {
        MessageCenterHeaderBanners,
        CtcShakeActivityAds,
        CtcShakeTopAds,
        CtcShakeMainAds,
        CtcShakeBottomAds
    }

    public static MineBexAdsManager getInstance() {
        return INSTANCE;
    }

    public List<Ads> getAds(AdsType type) {
        return AdsManager.getInstance().getAds(type.name());
    }
}
