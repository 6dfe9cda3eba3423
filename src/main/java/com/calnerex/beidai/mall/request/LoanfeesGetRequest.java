/*
 * Builds the loan fees API call, sending amount and cart_ids as URL parameters. The reply is
 * parsed into a TermResult.
 */
package com.calnerex.beidai.mall.request;

import com.calnerex.beidai.mall.model.TermResult;
import com.valsaro.minebex.net.BaseApiRequest;

public class LoanfeesGetRequest extends BaseApiRequest<TermResult> {
    public LoanfeesGetRequest(int amount, String cartIds) {
        setApiMethod("minebex.finance.beidai.loanfees.get");
        mUrlParams.put("amount", amount);
        mUrlParams.put("cart_ids", cartIds);
    }
}
