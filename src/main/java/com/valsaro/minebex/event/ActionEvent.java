package com.valsaro.minebex.event;

/**
 * An EventBus event naming something that was done, e.g. "com.valsaro.minebex.message.delete".
 */
public class ActionEvent {

    public final String action;

    public ActionEvent(String action) {
        this.action = action;
    }
}
