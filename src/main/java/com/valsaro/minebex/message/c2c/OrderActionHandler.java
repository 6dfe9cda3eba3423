package com.valsaro.minebex.message.c2c;

import com.valsaro.im.xmppsdk.bean.childbody.ChildOrder;

/**
 * What the send buttons of the product and order cards in a chat do.
 */
public interface OrderActionHandler {

    void sendProduct(String productId, String price, String logo, String desc, String scheme);

    void sendOrder(ChildOrder order);
}
