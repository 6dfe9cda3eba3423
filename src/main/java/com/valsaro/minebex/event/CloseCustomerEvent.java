package com.valsaro.minebex.event;

/**
 * Posted on the EventBus to close the customer service page.
 */
public class CloseCustomerEvent {
}
