package com.valsaro.minebex.net;

/**
 * Told the outcome of a BaseApiRequest on the main thread: onSuccess or onError, then onComplete.
 */
public interface RequestListener<T> {

    void onSuccess(T data);

    void onError(Exception e);

    void onComplete();
}
