package com.valsaro.minebex.event;

/**
 * Posted on the EventBus when an IM message arrived.
 */
public class NewMessageEvent {
}
