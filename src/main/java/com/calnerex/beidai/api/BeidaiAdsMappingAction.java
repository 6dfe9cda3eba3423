/*
 * Action whose result is always the single AdsConfig.INSTANCE object, returned as it is.
 */
package com.calnerex.beidai.api;

import com.calnerex.beidai.common.AdsConfig;
import com.valsaro.minebex.core.AbstractAction;

/**
 * 广告配置mapping
 */
public class BeidaiAdsMappingAction extends AbstractAction<Void> {

    @Override
    public Object action() {
        return AdsConfig.INSTANCE;
    }
}
