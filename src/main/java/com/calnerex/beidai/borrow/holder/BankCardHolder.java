/*
 * Holds one mutable public BankCard reference, null until assigned.
 */
package com.calnerex.beidai.borrow.holder;

import com.calnerex.beidai.borrow.model.BankCard;

/**
 * 贝分期银行卡对应的Holder
 *
 */
public class BankCardHolder {

    public BankCard bankCard;

    public BankCardHolder() {

    }

}
