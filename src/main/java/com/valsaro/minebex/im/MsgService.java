/*
 * Ties the IM connection to app visibility. On each activity resume the lifecycle listener marks
 * the app as in the foreground, cancels any pending disconnect and, if no authenticated connection
 * exists, logs in again through connectManager with stored login info or asks it to fetch new
 * info. On each pause it schedules disconnectTask after ImConfig's delay. disconnectTask stops any
 * connect thread, disconnects an authenticated session and calls onDisconnect on every registered
 * listener.
 */
package com.valsaro.minebex.im;

import android.app.Activity;
import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.LogUtils;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.PreferenceUtils;
import com.valsaro.im.xmppsdk.BXmppManager;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.broadcast.IMEventListener;
import com.valsaro.im.xmppsdk.exception.IMException;
import com.valsaro.im.xmppsdk.service.IMBaseService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jivesoftware.smack.packet.IQ;

public class MsgService extends IMBaseService {
    /**
     * Gates both lifecycle callbacks: while false, resume and pause only update inForeground.
     */
    private boolean started;
    private IBinder binder = new LocalBinder();
    private boolean inForeground;
    ImConnection connection;
    ConnectManager connectManager;
    Handler handler = new Handler();
    private List<IQ> pendingIqs = new ArrayList();
    private final ConcurrentLinkedQueue<ChatMessage> messageQueue = new ConcurrentLinkedQueue();
    /**
     * A concurrent map lets disconnectTask walk the keys while other code adds or removes
     * listeners without a ConcurrentModificationException.
     */
    ConcurrentHashMap<String, IMEventListener> listeners = new ConcurrentHashMap();

    public MsgService() {
    }

    /**
     * Switching from activity A to B pauses A, which schedules a disconnect, and resumes B, which
     * cancels it, so the delay only runs out when no activity resumes in time.
     */
    private android.app.Application.ActivityLifecycleCallbacks lifecycleCallbacks = new android.app.Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
            MsgService.this.inForeground = true;
            if (MsgService.this.started) {
                MsgService.this.cancelDelayedDisconnect();
                LogUtils.debug("MsgService", "onActivityResumed 检查登录情况");
                // The retry count is reset so that reconnect attempts after a resume start from
                // zero.
                MsgService.this.connectManager.retryCount = 0;
                if (MsgService.this.connection == null || !MsgService.this.connection.xmppManager.isAuthenticated()) {
                    try {
                        ConnectManager manager = MsgService.this.connectManager;
                        if (AccountManager.isLogin()) {
                            if (manager.loginInfo != null && manager.loginInfo.mToken != null) {
                                // A token object with an empty token string cannot be used to log
                                // in, so fresh login info is requested instead.
                                if (TextUtils.isEmpty(manager.loginInfo.mToken.mToken)) {
                                    manager.requestLoginInfo();
                                } else {
                                    // 使用已有的登录信息重新登录，服务器地址随机选取
                                    String uid = "" + AccountManager.getUser().mUId;
                                    String gtToken = PreferenceUtils.getString(AppContextHolder.get(), "gt_token");
                                    String deviceId = AppUtils.getDeviceId(AppContextHolder.get());
                                    String host = "";
                                    if (manager.loginInfo.mImIps != null && manager.loginInfo.mImIps.size() > 0) {
                                        int size = manager.loginInfo.mImIps.size();
                                        // The host is picked at random; with three IPs, nextInt(3)
                                        // yields index 0, 1 or 2, while a null or empty list
                                        // leaves host empty and fails the check below.
                                        int index = new Random().nextInt(size);
                                        host = manager.loginInfo.mImIps.get(index);
                                    }
                                    String token = manager.loginInfo.mToken.mToken;
                                    // uid is built from a number and so is never empty; this check
                                    // fails on a missing device ID or host, and clearing loginInfo
                                    // makes the next resume request fresh info instead of reusing
                                    // it.
                                    if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(host)) {
                                        manager.loginInfo = null;
                                        // The exception is caught just below and only printed, so
                                        // the resume callback itself never fails.
                                        throw new IMException("登录信息有误");
                                    }
                                    // The port from the same login info is set on the XMPP manager
                                    // before login so the connection uses it.
                                    BXmppManager.getInstance(manager.context).setPort(manager.loginInfo.mPort);
                                    manager.login(uid, token, gtToken, deviceId, host);
                                }
                            } else {
                                manager.requestLoginInfo();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        public void onActivityPaused(Activity activity) {
            MsgService.this.inForeground = false;
            if (MsgService.this.started) {
                LogUtils.debug("MsgService", "重置延时断线");
                // Removing before posting keeps a single pending task and restarts the delay from
                // the latest pause.
                MsgService.this.handler.removeCallbacks(MsgService.this.disconnectTask);
                MsgService.this.handler.postDelayed(MsgService.this.disconnectTask, ImConfig.getDisconnectDelay());
            }

        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    };

    final void cancelDelayedDisconnect() {
        LogUtils.debug("MsgService", "移除延时断线任务");
        this.handler.removeCallbacks(this.disconnectTask);
    }

    public final class LocalBinder extends Binder {
        private MsgService service = MsgService.this;

        public LocalBinder() {
        }

    }

    Runnable disconnectTask = new Runnable() {
        public void run() {
            LogUtils.debug("MsgService", "执行断连任务");
            ConnectManager cManager = MsgService.this.connectManager;
            // Interrupting and clearing the connect thread keeps an in-progress connect from
            // continuing after the disconnect.
            if (cManager.connectThread != null && cManager.connectThread.isAlive()) {
                cManager.connectThread.interrupt();
                cManager.connectThread = null;
            }

            if (MsgService.this.connection != null && MsgService.this.connection.xmppManager.isAuthenticated()) {
                ImConnection imConnection = MsgService.this.connection;
                if (imConnection.xmppManager != null) {
                    imConnection.xmppManager.disConnect();
                }
            }

            // Clears any other pending post of this same task from the handler.
            MsgService.this.cancelDelayedDisconnect();
            LogUtils.debug("MsgService", "try to disconnect im");
            LogUtils.debug("MsgService", "IM断开");
            // Listeners are notified on every run, even when no session was authenticated.
            Iterator<String> iterator = MsgService.this.listeners.keySet().iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                MsgService.this.listeners.get(key).onDisconnect();
            }

        }
    };
}
