package com.valsaro.minebex.push;

import android.content.Context;

/**
 * The outcome of a push action (such as registering with a provider) reported to
 * PushController.actionCallback.
 */
public class PushEvent {

    public int action;
    public Context context;
    public boolean success;

    public PushEvent(int action, Context context, boolean success) {
        this.action = action;
        this.context = context;
        this.success = success;
    }
}
