package com.valsaro.minebex.events;

/**
 * Posted when the number of items in the cart changed.
 */
public class CartCountChangedEvent {
}
