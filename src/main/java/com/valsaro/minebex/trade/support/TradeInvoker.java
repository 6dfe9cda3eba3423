/*
 * One-method contract that takes and returns untyped argument arrays.
 */
package com.valsaro.minebex.trade.support;

public interface TradeInvoker {
    public Object[] invoke(Object... parms);
}
