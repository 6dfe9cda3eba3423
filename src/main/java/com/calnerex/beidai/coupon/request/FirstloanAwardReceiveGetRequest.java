/*
 * Builds the request for the firstloan award receive API, sending the int argument as the status
 * URL parameter.
 */
package com.calnerex.beidai.coupon.request;

import com.calnerex.beidai.base.model.CommonModel;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * 领取新手专享的奖励优惠券
 */
public class FirstloanAwardReceiveGetRequest extends BaseApiRequest<CommonModel> {

    public FirstloanAwardReceiveGetRequest(int isGot) {
        setApiMethod("minebex.finance.beidai.firstloan.award.receive");
        mUrlParams.put("status", isGot);
    }
}
