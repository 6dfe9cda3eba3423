package com.valsaro.minebex.hybrid.event;

/**
 * Posted on the EventBus when a web page reports that the user's credit audit changed.
 */
public class AuditUpdateEvent {
}
