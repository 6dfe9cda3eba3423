package com.valsaro.minebex.event;

/**
 * Posted when an order has changed elsewhere (paid, rated...), so order lists reload.
 */
public class TradeRefreshEvent {
}
