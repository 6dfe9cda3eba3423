package com.valsaro.minebex.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's ad slots.
 */
public class MineBexAdsManager {

    public enum AdsType {
        MessageCenterHeaderBanners,
        PaySuccessAds,
        Cart
    }

    private static final MineBexAdsManager INSTANCE = new MineBexAdsManager();

    public static MineBexAdsManager getInstance() {
        return INSTANCE;
    }

    /** The ads of a slot (named as its type), none before the ads are loaded. */
    public List<Ads> getAds(AdsType type) {
        AdsManager manager = AdsManager.getInstance();
        List<Ads> ads = manager != null ? manager.getAds(type.name()) : null;
        return ads != null ? ads : new ArrayList<Ads>();
    }
}
