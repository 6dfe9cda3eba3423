package com.calnerex.beidai.borrow.event;

/**
 * Posted on the EventBus once a loan order was confirmed and its result page opened.
 */
public class LoanSuccessEvent {
}
