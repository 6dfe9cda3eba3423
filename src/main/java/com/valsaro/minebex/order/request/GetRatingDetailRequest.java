/*
 * Loads the data needed before a product rating is added for the order given by setOrderId.
 */
package com.valsaro.minebex.order.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.order.model.RatingDetail;

/**
 * 评价
 */
public class GetRatingDetailRequest extends BaseApiRequest<RatingDetail> {
    public GetRatingDetailRequest() {
        setApiMethod("minebex.module.product.rate.add.prepare");
    }

    public void setOrderId(String oid) {
        mUrlParams.put("oid", oid);
    }
}
