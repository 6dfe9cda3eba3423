package com.calnerex.beidai.myincome.model;

/**
 * Posted on the EventBus once an Alipay account is bound; carries the account.
 */
public class AlipayBindEvent {
    public String alipayAccount;
}
