package com.valsaro.minebex.order.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Leaves the group buy of an order, for the reason given.
 */
public class TurnBackTradeRequest extends BaseApiRequest<CommonData> {

    public TurnBackTradeRequest() {
        setApiMethod("minebex.trade.fight.turnback");
    }

    public void setTradeId(int tradeId) {
        mUrlParams.put("tid", tradeId);
    }

    public void setReasonId(int reasonId) {
        mUrlParams.put("reason_id", reasonId);
    }
}
