package com.minebex.common.share.event;

/**
 * The outcome of sharing a page, posted on the EventBus: result 0 when the share went out.
 */
public class ShareResultEvent {

    public final int result;

    public ShareResultEvent(int result) {
        this.result = result;
    }
}
