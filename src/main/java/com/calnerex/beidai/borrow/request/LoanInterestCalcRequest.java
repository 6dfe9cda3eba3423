/*
 * Posts an interest calculation for an amount, a term count and a coupon, and declares
 * LoanInterestData as the response. Unlike the other requests here, its setters return void. They
 * cannot be chained and must be called one by one before sending.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.LoanInterestData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class LoanInterestCalcRequest extends BaseApiRequest<LoanInterestData> {

    public LoanInterestCalcRequest() {
        setApiMethod("minebex.module.finance_beidai.loan.interest.calc");
        setRequestType(NetRequest.RequestType.POST);
    }

    public void setMoney(long money) {
        mEntityParams.put("money", money);
    }

    public void setTerms(int terms) {
        mEntityParams.put("terms", terms);
    }

    /**
     * No value is filtered out, so a coupon id of zero is still put into the body.
     */
    public void setCouponId(long coupon_id) {
        mEntityParams.put("coupon_id", coupon_id);
    }

    public void setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
    }

}
