package com.valsaro.minebex.order.hotpotui.config;

import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.order.hotpotui.component.OrderDetailParser;

/**
 * The order detail's cells: its parser, for a detail opened from the order list or from a chat.
 */
public class OrderCellConfig implements HotPlugEngine.ComponentFactory {

    private boolean fromChat;

    public OrderCellConfig setFromChat(boolean fromChat) {
        this.fromChat = fromChat;
        return this;
    }

    @Override
    public Object create() {
        return new OrderDetailParser(fromChat);
    }
}
