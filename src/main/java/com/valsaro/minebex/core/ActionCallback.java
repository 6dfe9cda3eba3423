package com.valsaro.minebex.core;

/**
 * Told the result of an action run by ActionRouter.open, or what went wrong.
 */
public interface ActionCallback {
    void onResult(ActionResult result, Throwable error);
}
