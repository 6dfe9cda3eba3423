package com.valsaro.minebex.event;

/**
 * Posted when the badge counts have changed.
 */
public class BadgeRefreshEvent {
}
