package com.calnerex.beidai.borrow.presenter;

/**
 * A screen that shows a loading state while its data comes in.
 */
public interface LoadingView {

    void showLoadingDialog();

    void hideLoading();

    /**
     * A new load of the screen's data started.
     */
    void onRefresh();

    /**
     * The screen's data was cleared.
     */
    void onReset();

    /**
     * The load failed (the network or the server).
     */
    void onLoadFailed();

    /**
     * The load answered with nothing to show.
     */
    void onDataEmpty();
}
