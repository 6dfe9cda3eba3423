package com.valsaro.minebex.ad;

import java.util.List;

/**
 * Posted on the EventBus when the ads of a slot were loaded; pages that show ads refresh on it.
 * type is the slot's ad position, ads what it holds.
 */
public class AdEvent {

    public int type;
    public List<Ads> ads;

    public AdEvent(int type, List<Ads> ads) {
        this.type = type;
        this.ads = ads;
    }
}
