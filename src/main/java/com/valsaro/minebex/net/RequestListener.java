package com.valsaro.minebex.net;

/**
 * Told the outcome of a BaseApiRequest on the main thread: onSuccess or onError, then onComplete.
 * Listeners that name the failure callback onFailure get it there.
 */
public interface RequestListener<T> {

    void onSuccess(T data);

    default void onError(Exception e) {
        onFailure(e);
    }

    default void onFailure(Exception e) {
    }

    void onComplete();
}
