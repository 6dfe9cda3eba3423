package com.valsaro.minebex.ad;

import de.greenrobot.event.EventBus;

/**
 * Loads the ads of one ad position (its type) and posts them as an AdEvent.
 */
public class AdLoader {

    private int type;

    public AdLoader setType(int type) {
        this.type = type;
        return this;
    }

    public void load() {
        AdsManager manager = AdsManager.getInstance();
        if (manager != null) {
            EventBus.getDefault().post(new AdEvent(type, manager.getAds(String.valueOf(type))));
        }
    }
}
