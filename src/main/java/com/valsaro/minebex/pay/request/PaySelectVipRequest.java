/*
 * Issues a GET to the VIP card detail API and has the response parsed into PayVipSelectModel, as
 * the type argument declares.
 */
package com.valsaro.minebex.pay.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.pay.model.PayVipSelectModel;

public class PaySelectVipRequest extends BaseApiRequest<PayVipSelectModel> {

    public PaySelectVipRequest(){
        setApiMethod("minebex.vip.card.detail");
        setRequestType(NetRequest.RequestType.GET);
    }

}
