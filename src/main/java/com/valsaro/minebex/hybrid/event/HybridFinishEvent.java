package com.valsaro.minebex.hybrid.event;

/**
 * Posted on the EventBus when a web page flow the app opened has finished, so the native page
 * that opened it can go on.
 */
public class HybridFinishEvent {
}
