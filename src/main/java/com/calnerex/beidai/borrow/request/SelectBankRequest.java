/*
 * POST request to the bank card list API; the response is parsed into a BaseModel wrapping a
 * BankCardModel.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BankCardModel;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class SelectBankRequest extends BaseApiRequest<BaseModel<BankCardModel>> {


    public SelectBankRequest() {
        setApiMethod("minebex.finance.beidai.borrow.bankcard.list");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * A null or empty channel is left out of the entity params. The method returns this so calls
     * can be chained.
     */
    public final SelectBankRequest setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
        return this;
    }

}
