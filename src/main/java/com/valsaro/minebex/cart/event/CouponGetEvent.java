package com.valsaro.minebex.cart.event;

import com.valsaro.minebex.hbhotplugui.clickevent.TypedClickEvent;

/**
 * A tap on a shop's "get coupons" link (event type cart_get_coupon): the cart opens the coupon
 * dialog for the seller and brand it names.
 */
public class CouponGetEvent {

    public final String sellerId;
    public final String brandId;

    public CouponGetEvent(TypedClickEvent event) {
        sellerId = event.getString("seller_id");
        brandId = event.getString("brand_id");
    }
}
