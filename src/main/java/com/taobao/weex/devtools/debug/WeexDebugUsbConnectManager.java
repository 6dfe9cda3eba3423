/*
 * Starts the loopback devtools socket when USB debugging is allowed and USB can be enabled, and
 * starts it again on USB reconnect broadcasts. init registers a receiver for USB state changes on
 * the application context. A connected broadcast that arrives while the debug server is not
 * connectable calls initInstance again.
 */
package com.taobao.weex.devtools.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.utils.AppUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.devtools.common.USBUtil;

public class WeexDebugUsbConnectManager {

    private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

    /**
     * Nothing is registered when USB debugging is not allowed, so later USB broadcasts have no
     * effect.
     */
    public void init() {
        if (!AppUtils.isUsbDebugAllowed()) {
            return;
        }
        initAdbSocket();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), ACTION_USB_STATE)) {
                    if (intent.getExtras() != null) {
                        // initInstance keeps an open proxy and replaces a closed one, so a
                        // reconnect opens the server socket again.
                        if (!WXEnvironment.sDebugServerConnectable && intent.getExtras().getBoolean("connected")) {
                            initAdbSocket();
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_STATE);
        AppContextHolder.context.registerReceiver(receiver, filter);

    }

    /**
     * Both the first start and each reconnect go through the enableUsb check.
     */
    private void initAdbSocket() {
        if (USBUtil.enableUsb(AppContextHolder.context)){
            AdbSocketClientProxy.initInstance();
        }
    }
}
