package com.valsaro.minebex.frame.viewstrategy.callback;

/**
 * What a page's loading strategy tells the list adapter of the page.
 */
public interface AdapterStateCallback {

    /**
     * Drops the footer row (loading or end-of-list) without a refresh of the list.
     */
    void clearFooter();
}
