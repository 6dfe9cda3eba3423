/*
 * Forwards MiPush callbacks to UranusManager, which hands each to the handler registered for the
 * push type in force.
 */
package com.valsaro.android.uranus.xiaomi;

import android.content.Context;

import com.valsaro.android.uranus.UranusManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * MiPush's callbacks: pass-through messages and the registration id go to UranusManager.
 */
public class XiaomiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Only pass-through messages are forwarded, with their content string unchanged.
        UranusManager.handleMsg(message.getContent());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // A result code of 0 counts as success; the first command argument is taken as the
        // registration id, and an empty or null argument list is skipped so get(0) cannot throw.
        if (message.getResultCode() == 0 && message.getCommandArguments() != null
                && !message.getCommandArguments().isEmpty()) {
            UranusManager.handleToken(message.getCommandArguments().get(0));
        }
    }
}
