/*
 * Classifies connectivity on each broadcast into networkType: 2 when mobile data is connected or
 * connecting, 1 when only some other network is, and 0 when none is or the ConnectivityManager is
 * unavailable.
 */
package com.valsaro.minebex.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetBroadcastReceiver extends BroadcastReceiver {
    private int networkType = 0;

    public void onReceive(Context context, Intent intent) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
        if (cm != null) {
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo actNetInfo = cm.getActiveNetworkInfo();
            // With no active network, mobile and then Wi-Fi info are checked directly, and mobile
            // wins when both report connected.
            if (actNetInfo == null) {
                if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())) {
                    this.networkType = 2;
                } else if (wifiNetInfo != null && (wifiNetInfo.isConnected() || wifiNetInfo.isConnectedOrConnecting())) {
                    this.networkType = 1;
                } else {
                    this.networkType = 0;
                }
            } else if (actNetInfo.isConnected() || actNetInfo.isConnectedOrConnecting()) {
                // When the active network is up, mobile takes priority, and any other active
                // network counts as 1, not only Wi-Fi.
                if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())) {
                    this.networkType = 2;
                } else {
                    this.networkType = 1;
                }
            } else {
                this.networkType = 0;
            }
        } else {
            this.networkType = 0;
        }

    }
}
