package com.valsaro.minebex.net;

/**
 * The name later modules give a RequestListener.
 */
public interface NetCallback<T> extends RequestListener<T> {
}
