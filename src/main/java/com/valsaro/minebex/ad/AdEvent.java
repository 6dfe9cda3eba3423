package com.valsaro.minebex.ad;

/**
 * Posted on the EventBus when the ads of a slot were loaded; pages that show ads refresh on it.
 */
public class AdEvent {
}
