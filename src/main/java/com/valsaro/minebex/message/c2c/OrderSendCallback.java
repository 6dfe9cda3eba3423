package com.valsaro.minebex.message.c2c;

import com.valsaro.im.xmppsdk.bean.childbody.ChildOrder;

/**
 * The chat screen's side of the cards' send buttons (OrderActionHandler), in the argument order
 * it takes them.
 */
public abstract class OrderSendCallback implements OrderActionHandler {

    public abstract void onSendProduct(String momentId, String productLogo, String productDesc, String productPrice,
            String productScheme);

    public abstract void onSendOrder(ChildOrder childOrder);

    @Override
    public void sendProduct(String productId, String price, String logo, String desc, String scheme) {
        onSendProduct(productId, logo, desc, price, scheme);
    }

    @Override
    public void sendOrder(ChildOrder order) {
        onSendOrder(order);
    }
}
