/*
 * Passes HMS push callbacks on: each token goes to HuaweiPushProvider.setToken and then to
 * UranusManager, and each message payload, decoded as UTF-8, goes to UranusManager.handleMsg.
 */
package com.valsaro.android.uranus.huawei;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.valsaro.android.uranus.UranusManager;

import java.nio.charset.Charset;

/**
 * HMS push's callbacks: the token (kept for HuaweiPushProvider.getToken) and messages go to UranusManager.
 */
public class HuaweiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        HuaweiPushProvider.setToken(token);
        UranusManager.handleToken(token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // UranusManager drops the message when no handler is registered for the push type in
        // force.
        UranusManager.handleMsg(new String(msg, Charset.forName("UTF-8")));
        return true;
    }
}
