package com.valsaro.minebex.trade.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * Sends the SMS code that lets the balance be used.
 */
public class SendBalanceCodeRequest extends BaseApiRequest<CommonData> {

    public SendBalanceCodeRequest() {
        setApiMethod("minebex.module.trade.balance.code.send");
        setRequestType(NetRequest.RequestType.POST);
    }
}
