package com.valsaro.minebex.trade.payapi;

/**
 * The pay API's types: PayApiListener hears how a payment that a page started ended.
 */
public class PayApi {

    /**
     * A PayHandler callback under the pay API's names: onSuccess and onFailure, or
     * onPaySuccess and onPayFailure, which the other names hand on to.
     */
    public interface PayApiListener extends PayHandler.PayCallback {

        @Override
        default void onSuccess(String data) {
            onPaySuccess(data);
        }

        @Override
        default void onFail(String message) {
            onFailure(message);
        }

        default void onFailure(String message) {
            onPayFailure(message);
        }

        default void onPaySuccess(String data) {
        }

        default void onPayFailure(String message) {
        }
    }
}
