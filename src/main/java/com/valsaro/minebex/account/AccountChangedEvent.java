package com.valsaro.minebex.account;

/**
 * Posted when the stored user info changes.
 */
public class AccountChangedEvent {
}
