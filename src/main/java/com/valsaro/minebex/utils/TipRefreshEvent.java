package com.valsaro.minebex.utils;

/**
 * Posted when new tips have arrived.
 */
public class TipRefreshEvent {
}
