/*
 * Builds a GET call for withdrawal card info, parsed as WithdrawBankInfo. Three chainable setters
 * add need_balance, acct_subtype and need_phone_num as URL parameters; the two flags are put as
 * booleans and share their names with the balance and phone_num fields of WithdrawBankInfo.
 */
package com.calnerex.beidai.myincome.request;

import com.calnerex.beidai.myincome.model.WithdrawBankInfo;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取提现银行卡信息
 */
public class WithdrawBankCardRequest extends BaseApiRequest<WithdrawBankInfo> {

    public WithdrawBankCardRequest() {
        setApiMethod("minebex.module.trade.pay.withdraw.info.get");
        setRequestType(NetRequest.RequestType.GET);
    }

    public WithdrawBankCardRequest setNeedBalance(boolean needBalance){
        mUrlParams.put("need_balance", needBalance);
        return this;
    }

    public WithdrawBankCardRequest setAcctSubtype(String acctSubtype){
        mUrlParams.put("acct_subtype", acctSubtype);
        return this;
    }

    public WithdrawBankCardRequest setNeedPhoneNum(boolean needPhoneNum){
        mUrlParams.put("need_phone_num", needPhoneNum);
        return this;
    }

}
