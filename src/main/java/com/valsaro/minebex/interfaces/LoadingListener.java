package com.valsaro.minebex.interfaces;

/**
 * A screen that shows a loading indicator while an action it hosts waits for an answer.
 */
public interface LoadingListener {

    void showLoading(String text);

    void dismissLoading();
}
