/*
 * Generic single-method callback that hands one result of type T to its receiver.
 */
package com.valsaro.minebex.member.shellandmoney.callback;

public interface ResultCallback<T> {
    public void onResult(T t);
}
