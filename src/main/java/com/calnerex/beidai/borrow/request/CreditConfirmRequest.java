/*
 * Sends a GET credit confirm call whose only input is an optional channel, carried in the URL
 * parameters. It declares BaseModel<HomeData> as its reply, the same type GetHomeDataRequest uses.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.HomeData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * API minebex.finance.beidai.credit.confirm
 */
public class CreditConfirmRequest extends BaseApiRequest<BaseModel<HomeData>> {
    public CreditConfirmRequest(String channel) {
        setApiMethod("minebex.finance.beidai.credit.confirm");
        setRequestType(NetRequest.RequestType.GET);
        // TextUtils.isEmpty is true for both null and "", so either one leaves channel out.
        if (!TextUtils.isEmpty(channel)) {
            mUrlParams.put("channel", channel);
        }
    }
}
