package com.valsaro.minebex.utils;

/**
 * A request listener that takes the answer in onResponse; the failure and the end are optional.
 */
public interface RequestListener<T> extends com.valsaro.minebex.net.RequestListener<T> {

    void onResponse(T data);

    @Override
    default void onSuccess(T data) {
        onResponse(data);
    }

    @Override
    default void onComplete() {
    }
}
