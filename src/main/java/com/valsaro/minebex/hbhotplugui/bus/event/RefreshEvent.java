package com.valsaro.minebex.hbhotplugui.bus.event;

/**
 * Posted on the EventBus when data a page shows has changed elsewhere (e.g. "address_changed");
 * needRefresh asks the receivers to load it again.
 */
public class RefreshEvent {
    public boolean needRefresh;
    public String action;
}
