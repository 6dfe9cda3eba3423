package com.calnerex.beidai.common;

import android.support.v4.util.SparseArrayCompat;

/**
 * The Beidai part's ad positions, id to ad key, as the member and trade modules map theirs
 * (AdPositionIds, TradeTipRegistry). No screen of the Beidai part shows an ad slot of its own, so
 * it maps none.
 */
public final class AdsConfig extends SparseArrayCompat<String> {

    public static final AdsConfig INSTANCE = new AdsConfig();

    private AdsConfig() {
    }
}
