package com.valsaro.minebex.frame.adapter;

/**
 * An adapter that shows the state of loading the next page in its footer.
 */
public interface LoadMoreAdapter {

    /**
     * The page asked for has arrived.
     */
    void onLoadComplete();

    /**
     * Loading the page failed; the footer offers to load it again on a tap.
     */
    void showManualLoad();
}
