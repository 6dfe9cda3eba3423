package com.valsaro.minebex.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's ad slots; their ads are those AdsManager keeps under the slot's name.
 */
public class MineBexAdsManager {

    public enum AdsType {
        MessageCenterHeaderBanners,
        NewSettingsBanners,
        Cart,
        CtcShakeActivityAds,
        CtcShakeTopAds,
        CtcShakeMainAds,
        CtcShakeBottomAds,
        Rating,
        PaySuccessAds
    }

    private static final MineBexAdsManager sInstance = new MineBexAdsManager();

    public static MineBexAdsManager getInstance() {
        return sInstance;
    }

    /**
     * The ads AdsManager holds for the slot named after the type; empty before AdsManager.init.
     */
    public List<Ads> getAds(AdsType type) {
        AdsManager manager = AdsManager.getInstance();
        List<Ads> ads = manager != null ? manager.getAds(type.name()) : null;
        return ads != null ? ads : new ArrayList<Ads>();
    }
}
