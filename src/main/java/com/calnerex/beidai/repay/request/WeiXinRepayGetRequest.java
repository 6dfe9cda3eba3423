/*
 * Requests WeiXin repayment data for one repay ID, which is sent as a URL parameter, with the
 * request type left at the base-class default.
 */
package com.calnerex.beidai.repay.request;

import com.calnerex.beidai.repay.model.WeiXinRepayData;
import com.valsaro.minebex.net.BaseApiRequest;

public class WeiXinRepayGetRequest extends BaseApiRequest<WeiXinRepayData> {
    public WeiXinRepayGetRequest(String repayId) {
        setApiMethod("minebex.finance.beidai.weixin.repay.url.get");
        mUrlParams.put("repay_id", repayId);
    }
}
