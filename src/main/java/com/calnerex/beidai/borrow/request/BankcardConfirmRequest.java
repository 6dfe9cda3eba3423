/*
 * Builds the POST request that confirms adding a bank card with the SMS code, and declares a
 * BaseModel holding a list of BankCard as its response. Callers create it, then chain the setters
 * before handing it on to be sent. Each setter writes one body field and returns this. Card number
 * and reserved mobile are stored encrypted. Bank name, card type, channel and verify code are
 * stored as given. Its body fields are those of GetBankcardAddRequest plus verify_code.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;

import java.util.List;

/**
 * API minebex.module.finance_beidai.bankcard.add.confirm 添加银行卡短信确认接口
 */
public class BankcardConfirmRequest extends BaseApiRequest<BaseModel<List<BankCard>>> {

    public BankcardConfirmRequest() {
        setApiMethod("minebex.module.finance_beidai.bankcard.add.confirm");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * 银行名称【滨江银行】
     *
     * @param bankName 银行名称
     */
    public BankcardConfirmRequest setBankName(String bankName) {
        mEntityParams.put("bank_name", bankName);
        return this;
    }

    /**
     * 银行卡类型【全国借记卡】
     *
     * @param cardTypeClass 银行卡类型
     */
    public BankcardConfirmRequest setCardTypeClass(String cardTypeClass) {
        mEntityParams.put("card_type_class", cardTypeClass);
        return this;
    }

    /**
     * 银行卡卡号
     *
     * @param cardNo 银行卡卡号
     */
    public BankcardConfirmRequest setCardNo(String cardNo) {
        // Stores the output of BeidaiSecurityUtils.encrypt, not the plain card number, and
        // setCardMobile does the same for the phone number.
        mEntityParams.put("card_no", BeidaiSecurityUtils.encrypt(cardNo));
        return this;
    }

    /**
     * channel 号，为空时不传
     *
     * @param channel channel 号
     */
    public BankcardConfirmRequest setChannel(String channel) {
        // A null or empty channel writes nothing, so any non-empty channel set earlier on this
        // instance stays in place.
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
    public BankcardConfirmRequest setCardMobile(String cardMobile) {
        mEntityParams.put("card_mobile", BeidaiSecurityUtils.encrypt(cardMobile));
        return this;
    }

    /**
     * 验证码
     *
     * @param verifyCode 验证码
     */
    public BankcardConfirmRequest setVerifyCode(String verifyCode) {
        mEntityParams.put("verify_code", verifyCode);
        return this;
    }
}
