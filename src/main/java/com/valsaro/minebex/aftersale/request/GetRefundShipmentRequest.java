package com.valsaro.minebex.aftersale.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.order.model.ShipmentDetail;

/**
 * The tracking of an after-sale (return or exchange) shipment, by its company and waybill number.
 */
public class GetRefundShipmentRequest extends BaseApiRequest<ShipmentDetail> {

    public GetRefundShipmentRequest() {
        setApiMethod("minebex.aftersale.refund.shipment.get");
    }

    public void setCompany(String company) {
        mUrlParams.put("company", company);
    }

    public void setOid(String oid) {
        mUrlParams.put("oid", oid);
    }

    public void setOiid(String oiid) {
        mUrlParams.put("oiid", oiid);
    }

    public void setOutSid(String outSid) {
        mUrlParams.put("out_sid", outSid);
    }
}
