package com.valsaro.minebex.order.event;

import com.valsaro.minebex.hbhotplugui.action.CartOperations;

/**
 * The server's answer to an order action, for the order screens.
 */
public class OrderOperationEvent {

    public final CartOperations.CartOperationEvent operationEvent;

    public OrderOperationEvent(CartOperations.CartOperationEvent operationEvent) {
        this.operationEvent = operationEvent;
    }
}
