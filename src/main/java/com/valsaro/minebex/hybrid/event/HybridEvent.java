package com.valsaro.minebex.hybrid.event;

/**
 * Posted on the EventBus when a web page tells the app that data it shows natively has changed;
 * the borrow home refreshes on it.
 */
public class HybridEvent {
}
