/*
 * Posts the bankcard support list call and declares BankCardList as its response. Its only
 * parameter is an optional channel in the body.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BankCardList;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * API minebex.module.finance_beidai.bankcard.support.list 支持列表
 */
public class GetBankcardSupportListRequest extends BaseApiRequest<BankCardList> {
    public GetBankcardSupportListRequest() {
        setApiMethod("minebex.module.finance_beidai.bankcard.support.list");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Chainable. Null or empty input adds nothing, so a value set earlier stays.
     */
    public GetBankcardSupportListRequest setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
        return this;
    }
}
