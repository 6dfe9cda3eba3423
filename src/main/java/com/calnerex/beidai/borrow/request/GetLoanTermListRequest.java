/*
 * Posts a loan term list query for a given amount and declares GetLoanTermListData as the
 * response. setMoney and setChannel each write one body field and return this for chaining.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.GetLoanTermListData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetLoanTermListRequest extends BaseApiRequest<GetLoanTermListData> {

    public GetLoanTermListRequest() {
        setApiMethod("minebex.module.finance_beidai.loan.term.list");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * The amount is stored as a long with no check, so zero or negative values go in as they are.
     */
    public GetLoanTermListRequest setMoney(long money) {
        mEntityParams.put("money", money);
        return this;
    }

    public GetLoanTermListRequest setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
        return this;
    }

}
