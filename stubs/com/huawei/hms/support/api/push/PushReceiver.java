// Stand-in for HMS push's receiver (not served by Maven Central; the HMS push service cannot be had
// here, so it sends nothing): an app's subclass gets the token and messages through onToken and
// onPushMsg, which only a test calls.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }
}
