package com.valsaro.minebex.event;

/**
 * Posted when the pay page turns to its pay-result state, so the pay screens reload their data.
 */
public class PayRefreshEvent {
}
