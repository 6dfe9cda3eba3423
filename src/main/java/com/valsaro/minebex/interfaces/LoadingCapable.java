package com.valsaro.minebex.interfaces;

/**
 * A screen that shows a blocking loading indicator while its requests run.
 */
public interface LoadingCapable {

    void showLoadingDialog();

    void showLoadingDialog(int messageResId);

    void showLoadingDialog(String message);

    /**
     * With finishable, pressing back while the indicator shows closes the screen.
     */
    void showLoadingDialog(int messageResId, boolean finishable);

    void showLoadingDialog(String message, boolean finishable);

    void dismissLoadingDialog();

    /**
     * Shows the indicator with message as its text.
     */
    void showLoadingMessage(String message, boolean finishable);

    void dismissLoading();
}
