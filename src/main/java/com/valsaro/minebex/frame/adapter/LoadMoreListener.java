package com.valsaro.minebex.frame.adapter;

/**
 * Told by a paged list when the load of its next page has ended.
 */
public interface LoadMoreListener {

    void onLoadFinished();

    void onLoadError();
}
