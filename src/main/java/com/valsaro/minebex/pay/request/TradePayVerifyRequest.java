/*
 * Builds the POST request for the trade pay-verify API, sending pay type, trade id and code as
 * pay_method, tid and code, with the response typed as TradePayVerifyModel.
 */
package com.valsaro.minebex.pay.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.pay.model.TradePayVerifyModel;

public class TradePayVerifyRequest extends BaseApiRequest<TradePayVerifyModel> {
    public TradePayVerifyRequest(String payType, String tradeId, String code) {
        setApiMethod("minebex.module.trade.pay.verify");
        setRequestType(NetRequest.RequestType.POST);
        mEntityParams.put("pay_method", payType);
        mEntityParams.put("tid", tradeId);
        mEntityParams.put("code", code);
    }
}
