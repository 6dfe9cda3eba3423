package com.valsaro.minebex.event;

/**
 * Posted on the EventBus when the rating of an order was sent.
 */
public class RatingSubmittedEvent {

    public final String oid;

    public RatingSubmittedEvent(String oid) {
        this.oid = oid;
    }
}
