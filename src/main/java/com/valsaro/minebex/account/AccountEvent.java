package com.valsaro.minebex.account;

/**
 * Posted when the user logs in or out.
 */
public class AccountEvent {
}
