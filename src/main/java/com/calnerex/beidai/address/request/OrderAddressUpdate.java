/*
 * POST request for the order-address update API method, answered with CommonData; it sets no
 * parameters of its own.
 */
package com.calnerex.beidai.address.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class OrderAddressUpdate extends BaseApiRequest<CommonData> {

    public OrderAddressUpdate() {
        setRequestType(NetRequest.RequestType.POST);
        setApiMethod("minebex.module.trade.order.address.update");
    }
}
