package com.minebex.common.share.callback;

/**
 * The share or authorization waiting for WeChat's answer: set when the request is sent, cleared
 * when its answer has been handled.
 */
public class ShareHolder {

    public static volatile ShareHolder current;

    public final Object handler;

    public ShareHolder(Object handler) {
        this.handler = handler;
    }
}
