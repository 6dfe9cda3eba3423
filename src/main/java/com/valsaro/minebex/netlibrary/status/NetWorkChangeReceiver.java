/*
 * Responds to connectivity-change broadcasts by updating the shared NetStatusManager status code
 * and logging the network, and ignores every other action. With no active network it sets 10. When
 * connected it sets 1 unless the current status is 11 or 12, which are kept. When the network is
 * neither connected nor connecting it sets 10.
 */
package com.valsaro.minebex.netlibrary.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valsaro.minebex.netlibrary.log.NetLogger;

/**
 * 网络状态变化广播
 */


public class NetWorkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is caught and printed, so it does not propagate out of onReceive.
        try {
            if (!TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                NetStatusManager.getInstance().setStatus(10);
                NetLogger.getInstance().log("NetInfo", "net not connected");
                return;
            }
            if (networkInfo.isConnected()) {
                if (NetStatusManager.getInstance().getStatus() != 11
                        && NetStatusManager.getInstance().getStatus() != 12) {
                    // 已连接且不处于状态11、12时，置为状态1
                    NetStatusManager.getInstance().setStatus(1);
                }
            }
            // A network that is still connecting but not yet connected leaves the status unchanged
            // and is only logged.
            if (!networkInfo.isConnectedOrConnecting()) {
                NetStatusManager.getInstance().setStatus(10);
            }
            NetLogger.getInstance().log("NetInfo", "net change networdInfo:" + networkInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
