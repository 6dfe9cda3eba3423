/*
 * Posts the call that creates a loan order and declares LoanCreateOrderResultData as the response.
 * Each setter writes one body field and returns this, so callers can chain the order fields in any
 * order. Values go in as given, with no encryption and no checks. Only channel is dropped when it
 * is null or empty.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.LoanCreateOrderResultData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class LoanOrderCreateRequest extends BaseApiRequest<LoanCreateOrderResultData> {

    public LoanOrderCreateRequest() {
        setApiMethod("minebex.module.finance_beidai.loan.order.create");
        setRequestType(NetRequest.RequestType.POST);
    }

    public LoanOrderCreateRequest setMoney(long money) {
        mEntityParams.put("money", money);
        return this;
    }

    public LoanOrderCreateRequest setTerms(int terms) {
        mEntityParams.put("terms", terms);
        return this;
    }

    public LoanOrderCreateRequest setCardId(String card_id) {
        mEntityParams.put("card_id", card_id);
        return this;
    }

    /**
     * The flag is stored as a boolean, so false is stored as well rather than left out.
     */
    public LoanOrderCreateRequest setAgreeAgreement(boolean agree_agreement) {
        mEntityParams.put("agree_agreement", agree_agreement);
        return this;
    }

    public LoanOrderCreateRequest setConsumpScene(String consumpScene) {
        mEntityParams.put("consump_scene", consumpScene);
        return this;
    }

    public LoanOrderCreateRequest setCouponId(long couponId) {
        mEntityParams.put("coupon_id", couponId);
        return this;
    }

    public LoanOrderCreateRequest setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
        return this;
    }
}
