package com.valsaro.minebex.ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the ads of each slot in memory, backed by the AdsProvider given to init.
 */
public class AdsManager {

    private static volatile AdsManager sInstance;

    private final AdsProvider mProvider;
    private final Map<String, List<Ads>> mAds = new ConcurrentHashMap<>();

    private AdsManager(AdsProvider provider) {
        mProvider = provider;
    }

    /**
     * Sets the provider; a second call replaces the manager (and drops what it held).
     */
    public static void init(AdsProvider provider) {
        sInstance = new AdsManager(provider);
    }

    /**
     * The manager set by init, or null before it.
     */
    public static AdsManager getInstance() {
        return sInstance;
    }

    public AdsProvider getProvider() {
        return mProvider;
    }

    public int getUserTag() {
        return mProvider.getUserTag();
    }

    /**
     * The ads of slot held in memory; empty when none are.
     */
    public List<Ads> getAds(String slot) {
        List<Ads> ads = mAds.get(slot);
        return ads == null ? Collections.<Ads>emptyList() : Collections.unmodifiableList(ads);
    }

    /**
     * Replaces the ads of slot, in memory and in the provider's store.
     */
    public void putAds(String slot, List<Ads> ads) {
        setInMemory(slot, ads);
        mProvider.save(slot, ads);
    }

    void setInMemory(String slot, List<Ads> ads) {
        if (ads == null || ads.isEmpty()) {
            mAds.remove(slot);
        } else {
            mAds.put(slot, new ArrayList<>(ads));
        }
    }
}
