package com.valsaro.minebex.order.hotpotui.factory;

import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.order.hotpotui.component.OrderListParser;

/**
 * The order list's parser, which makes the order cells and registers their views.
 */
public class OrderItemFactory implements HotPlugEngine.ComponentFactory {
    @Override
    public Object create() {
        return new OrderListParser();
    }
}
