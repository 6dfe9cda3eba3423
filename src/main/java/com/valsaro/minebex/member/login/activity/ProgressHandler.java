/*
 * Applies page-progress messages to OAuthActivity's action bar progress; activity must be set
 * before any message arrives.
 */
package com.valsaro.minebex.member.login.activity;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    OAuthActivity activity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 200) {
            activity.setSupportProgress(msg.arg1);
        }
    }
}
