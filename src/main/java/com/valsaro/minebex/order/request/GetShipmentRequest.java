/*
 * Builds the shipment tracking call. The constructor sets the API method, and the two setters add
 * shipment_id and oid to the URL parameters before the request is sent.
 */
package com.valsaro.minebex.order.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.order.model.ShipmentDetail;

/**
 * The tracking of one shipment of an order.
 */
public class GetShipmentRequest extends BaseApiRequest<ShipmentDetail> {

    public GetShipmentRequest() {
        setApiMethod("minebex.trade.shipment.get");
    }

    public void setShipmentId(int shipmentId) {
        mUrlParams.put("shipment_id", shipmentId);
    }

    public void setOid(String oid) {
        mUrlParams.put("oid", oid);
    }
}
