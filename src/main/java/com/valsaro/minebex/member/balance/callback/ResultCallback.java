/*
 * Generic callback that hands an object of type T to its implementer through setPresenter.
 */
package com.valsaro.minebex.member.balance.callback;

public interface ResultCallback<T> {
    void setPresenter(T t);
}
