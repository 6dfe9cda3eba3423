/*
 * Describes the balance fetch as a GET call to the named API method, with the response read as
 * AccountBalanceInfo; BalanceModel builds a fresh one for each load.
 */
package com.valsaro.minebex.member.balance.request;

import com.valsaro.minebex.member.balance.model.been.AccountBalanceInfo;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetAccountInfoRequest extends BaseApiRequest<AccountBalanceInfo> {

    public GetAccountInfoRequest() {
        setApiMethod("minebex.vip.account.info.get");
        setRequestType(NetRequest.RequestType.GET);
    }
}
