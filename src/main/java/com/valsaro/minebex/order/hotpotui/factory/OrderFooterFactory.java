package com.valsaro.minebex.order.hotpotui.factory;

import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.order.hotpotui.component.OrderListCellProcessor;

/**
 * The order list's processor, which sets the orders apart.
 */
public class OrderFooterFactory implements HotPlugEngine.ComponentFactory {
    @Override
    public Object create() {
        return new OrderListCellProcessor();
    }
}
