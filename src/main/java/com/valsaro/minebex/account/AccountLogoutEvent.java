package com.valsaro.minebex.account;

/**
 * Posted when the user logs out; subscribers of AccountEvent hear it too.
 */
public class AccountLogoutEvent extends AccountEvent {
}
