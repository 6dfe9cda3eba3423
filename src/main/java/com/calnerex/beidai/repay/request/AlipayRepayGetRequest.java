/*
 * Requests Alipay repayment data for one repay ID, which is sent as a URL parameter, and leaves
 * the request type at the base-class default.
 */
package com.calnerex.beidai.repay.request;

import com.calnerex.beidai.repay.model.AlipayRepayData;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * 支付宝还款
 */
public class AlipayRepayGetRequest extends BaseApiRequest<AlipayRepayData> {
    public AlipayRepayGetRequest(String repayId) {
        setApiMethod("minebex.finance.beidai.repay.alipay.url.get");
        mUrlParams.put("repay_id", repayId);
    }
}
