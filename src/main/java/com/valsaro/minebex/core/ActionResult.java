package com.valsaro.minebex.core;

/**
 * What an action returned; null when nothing is mapped at its address.
 */
public class ActionResult {

    public final Object value;

    public ActionResult(Object value) {
        this.value = value;
    }
}
