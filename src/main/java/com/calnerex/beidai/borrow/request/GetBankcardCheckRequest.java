/*
 * Builds a POST bank card check call and declares BankCardCheckModel as the response. Its body
 * fields are an encrypted card number and an optional channel, both set through chaining setters.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BankCardCheckModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;

/**
 * API minebex.module.finance_beidai.bankcard.check 银行卡校验
 */
public class GetBankcardCheckRequest extends BaseApiRequest<BankCardCheckModel> {
    public GetBankcardCheckRequest() {
        setApiMethod("minebex.module.finance_beidai.bankcard.check");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * 银行卡卡号
     *
     * @param cardNo 银行卡卡号
     */
    public GetBankcardCheckRequest setCardNo(String cardNo) {
        // The number goes through BeidaiSecurityUtils.encrypt before it is stored, as in the add
        // and confirm requests.
        mEntityParams.put("card_no", BeidaiSecurityUtils.encrypt(cardNo));
        return this;
    }

    /**
     * channel 号，为空时不传
     *
     * @param channel channel 号
     */
    public GetBankcardCheckRequest setChannel(String channel) {
        // Skipped for null or empty input.
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
        return this;
    }
}
