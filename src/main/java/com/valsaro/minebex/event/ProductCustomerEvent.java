package com.valsaro.minebex.event;

/**
 * Posted on the EventBus when customer service about a product (iid) opens: a product's service
 * page for another product closes.
 */
public class ProductCustomerEvent {

    public final int iid;

    public ProductCustomerEvent(int iid) {
        this.iid = iid;
    }
}
