/*
 * Builds the pay-method fetch, naming the API method and passing the amount unchanged as the
 * amount URL parameter.
 */
package com.valsaro.minebex.trade.term;

import com.valsaro.minebex.net.BaseApiRequest;

/**
 * 贝赚宝付款确认数据
 */

public class BzbPayConfirmRequest extends BaseApiRequest<BzbPayConfirm> {
    public BzbPayConfirmRequest(int amount) {
        setApiMethod("minebex.finance.beidai.fund.pay.get");
        mUrlParams.put("amount", amount);
    }
}
