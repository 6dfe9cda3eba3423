/*
 * Requests the user's bank card list by POST and declares BaseModel<BankCardModel> as the
 * response. Its only parameter is an optional channel in the body.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BankCardModel;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * API minebex.module.finance_beidai.bankcard.list 银行卡列表
 */
public class GetBankCardListRequest extends BaseApiRequest<BaseModel<BankCardModel>> {
    public GetBankCardListRequest() {
        setApiMethod("minebex.module.finance_beidai.bankcard.list");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Returns this for chaining. A null or empty channel adds nothing and leaves any channel set
     * before untouched.
     */
    public GetBankCardListRequest setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
        return this;
    }
}
