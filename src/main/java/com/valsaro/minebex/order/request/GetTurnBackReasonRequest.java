/*
 * Requests the turn-back reasons, parsed into TurnBackReasonData. It sends no parameters besides
 * the API method.
 */
package com.valsaro.minebex.order.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.order.model.TurnBackReasonData;

public class GetTurnBackReasonRequest extends BaseApiRequest<TurnBackReasonData> {

    public GetTurnBackReasonRequest() {
        setApiMethod("minebex.trade.fight.turnback.reasons.get");
    }
}
