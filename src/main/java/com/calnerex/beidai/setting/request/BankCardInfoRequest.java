/*
 * Builds a GET request for one bank card's details. Callers chain setBankCardId after construction
 * to supply the card, and the reply is decoded as a BaseModel holding a BankCardInfo.
 */
package com.calnerex.beidai.setting.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.setting.model.BankCardInfo;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class BankCardInfoRequest extends BaseApiRequest<BaseModel<BankCardInfo>> {

    public BankCardInfoRequest() {
        setApiMethod("minebex.finance.beidai.fund.bankcard.info.get");
        setRequestType(NetRequest.RequestType.GET);
    }

    /**
     * Returns this so the id can be chained onto the constructor call.
     */
    public final BankCardInfoRequest setBankCardId(String bankCardId) {
        mUrlParams.put("bank_card_id", bankCardId);
        return this;
    }
}
