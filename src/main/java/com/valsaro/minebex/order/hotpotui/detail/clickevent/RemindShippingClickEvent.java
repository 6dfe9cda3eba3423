package com.valsaro.minebex.order.hotpotui.detail.clickevent;

import com.google.gson.JsonObject;
import com.valsaro.minebex.hbhotplugui.clickevent.ActionClickEvent;

/**
 * A footer button of the order detail that asks the server (parameters.api) to act on the order.
 */
public class RemindShippingClickEvent extends ActionClickEvent {

    public RemindShippingClickEvent(JsonObject json) {
        super(json);
    }
}
