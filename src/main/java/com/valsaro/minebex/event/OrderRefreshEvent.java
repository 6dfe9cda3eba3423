package com.valsaro.minebex.event;

/**
 * Posted when an order changed elsewhere, so that the screens showing it load it again.
 */
public class OrderRefreshEvent {
}
