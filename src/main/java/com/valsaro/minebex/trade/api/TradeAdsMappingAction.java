/*
 * Returns the shared id-to-tip-key table itself as the action result, without copying it.
 */
package com.valsaro.minebex.trade.api;

import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.trade.support.TradeTipRegistry;

/**
 * 交易广告位id跟key对应的接口
 */
public class TradeAdsMappingAction extends AbstractAction<Void> {

    @Override
    public Object action() {
        return TradeTipRegistry.tipKeysById;
    }
}
