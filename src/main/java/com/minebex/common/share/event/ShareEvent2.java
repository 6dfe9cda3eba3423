package com.minebex.common.share.event;

/**
 * The outcome of sharing a page, posted on the EventBus: result 0 when the share went out.
 */
public class ShareEvent2 {

    public final int result;

    public ShareEvent2(int result) {
        this.result = result;
    }
}
