/*
 * Builds the POST request that sends the SMS code for adding a bank card, and declares CommonModel
 * as its response. Callers chain the setters, and each one writes one body field and returns this.
 * Card number and reserved mobile are stored encrypted, and the rest are stored as passed. Its
 * body fields are BankcardConfirmRequest's minus verify_code, so the same card data can be sent
 * here first and then again with the code.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.base.model.CommonModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;

/**
 * API minebex.module.finance_beidai.bankcard.add 添加银行卡发送短信接口
 */
public class GetBankcardAddRequest extends BaseApiRequest<CommonModel> {
    public GetBankcardAddRequest() {
        setApiMethod("minebex.module.finance_beidai.bankcard.add");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * 银行名称【滨江银行】
     *
     * @param bankName 银行名称
     */
    public GetBankcardAddRequest setBankName(String bankName) {
        mEntityParams.put("bank_name", bankName);
        return this;
    }

    /**
     * 银行卡类型【全国借记卡】
     *
     * @param cardTypeClass 银行卡类型
     */
    public GetBankcardAddRequest setCardTypeClass(String cardTypeClass) {
        mEntityParams.put("card_type_class", cardTypeClass);
        return this;
    }

    /**
     * 银行卡卡号
     *
     * @param cardNo 银行卡卡号
     */
    public GetBankcardAddRequest setCardNo(String cardNo) {
        // Stores BeidaiSecurityUtils.encrypt output, not the plain number. The same holds for
        // setCardMobile below.
        mEntityParams.put("card_no", BeidaiSecurityUtils.encrypt(cardNo));
        return this;
    }

    /**
     * channel 号，为空时不传
     *
     * @param channel channel 号
     */
    public GetBankcardAddRequest setChannel(String channel) {
        // A null or empty channel leaves the field out.
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
        return this;
    }

    /**
     * 银行卡预留手机号
     *
     * @param cardMobile 银行卡预留手机号
     */
    public GetBankcardAddRequest setCardMobile(String cardMobile) {
        mEntityParams.put("card_mobile", BeidaiSecurityUtils.encrypt(cardMobile));
        return this;
    }
}
