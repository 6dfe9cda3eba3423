package com.valsaro.minebex.event;

/**
 * Posted on the EventBus when a contact's profile or its unread count changed.
 */
public class ContactChangedEvent {
}
