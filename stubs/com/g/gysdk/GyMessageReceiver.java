/*
 * Stand-in for the GeYan one-click login SDK (com.g.gysdk): the receiver the SDK broadcasts its
 * events to. The broadcast names the event in the extra "event": "init" (extra "success"),
 * "error" (extras "code", "msg") or "gyuid" (extra "gyuid").
 */
package com.g.gysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GyMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.g.gysdk.action.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra("event");
        if ("init".equals(event)) {
            onInit(context, intent.getBooleanExtra("success", false));
        } else if ("error".equals(event)) {
            onError(context, new GYResponse(false, intent.getIntExtra("code", 0), intent.getStringExtra("msg")));
        } else if ("gyuid".equals(event)) {
            onGyUidReceived(context, intent.getStringExtra("gyuid"));
        }
    }

    public abstract void onInit(Context context, boolean isSdkInitializeSuccess);

    public abstract void onError(Context context, GYResponse response);

    public abstract void onGyUidReceived(Context context, String gyUid);
}
