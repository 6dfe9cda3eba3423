/*
 * Builds a POST call to the bank-card removal method. setCardId adds card_id and returns the
 * request, so it can be chained before sending.
 */
package com.calnerex.beidai.setting.request;

import com.calnerex.beidai.base.model.CommonModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class BankCardRemoveRequest extends BaseApiRequest<CommonModel> {

    public BankCardRemoveRequest() {
        setApiMethod("minebex.module.finance_beidai.bankcard.remove");
        setRequestType(NetRequest.RequestType.POST);
    }

    public BankCardRemoveRequest setCardId(String cardId) {
        mEntityParams.put("card_id", cardId);
        return this;
    }
}
