/*
 * Bridges a hybrid layer's actions to the bound IMService and relays the service's events back as
 * JSON. Callers reach it through getInstance. connect either reports success at once, logs in
 * again with the token, or binds the service; onServiceConnected then registers this object as an
 * event listener. The events arrive through the IMMessageListener methods and are passed to
 * HybridActionCallback objects stored under "connect", "send" and "receive". The shared state is
 * imService, which is null before binding and after disconnect, the callback map and the last
 * connection code. Calls made while imService is null do nothing.
 */
package com.valsaro.minebex.message.im.websupport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.minebex.message.im.immodel.IMShieldUser;
import com.valsaro.minebex.message.im.service.IMService;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;

public class IMServiceManager implements IMMessageListener {
    private Context context;
    private IMService imService;

    /**
     * Keyed by action name: each new call replaces the earlier callback for its key, so only the
     * latest caller hears results; disconnect empties it.
     */
    private Map<String, HybridActionCallback> callbacks = new HashMap<>();
    /**
     * Last code given to notifyConnectionState (1, 2 or 3); 0 until the first one.
     */
    private int connectionState;

    /**
     * Lazily creates the shared instance; the second null check inside the lock keeps two threads
     * that both saw null from each creating one.
     */
    public static IMServiceManager getInstance() {
        if (instance == null) {
            synchronized (IMServiceManager.class) {
                if (instance == null) {
                    instance = new IMServiceManager();
                }
            }
        }
        return instance;

    }

    private static IMServiceManager instance;

    /**
     * Three paths: already authenticated reports code 1 right away; bound but not authenticated
     * logs in with the token; otherwise the service is bound and login happens in
     * onServiceConnected. An exception from these calls reports code 2.
     */
    public void connect(Context context, HybridActionCallback callback) {
        this.context = context;
        callbacks.put("connect", callback);
        if (null != imService && imService.isAuthenticated()) {
            notifyConnectionState(1);
        } else {
            try {
                if (null != imService && imService.isBound()) {
                    imService.loginWithToken();
                } else {
                    Intent imServiceIntent = new Intent(context, IMService.class);
                    // The service is created if needed, and the connection arrives later through
                    // serviceConnection.onServiceConnected.
                    context.bindService(imServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyConnectionState(2);
            }
        }
        Logger.i("IM_ServiceManager", "start connecting ...");
    }

    public void disconnect(Context context) {
        // Cleared first, so connection events raised during teardown find no callback and are not
        // relayed.
        callbacks.clear();
        try {
            // unbindService throws if this connection was never bound, e.g. disconnect without
            // connect; the exception is caught and printed.
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != imService) {
            imService.clearCurrentChatId();
            imService.removeEventListener("IM_ServiceManager");
            // From here until the next bind, send and the shield calls do nothing and
            // queryConnectionState reports 2.
            imService = null;
        }
        Logger.i("IM_ServiceManager", "start disconnecting ...");
    }

    /**
     * The result comes later through onMessageStatus and notifySendResult; when imService is null
     * or the type is unknown, nothing is sent and this callback is not called for it.
     */
    public void send(String type, ChatMessage chatMessage, HybridActionCallback callback) {
        callbacks.put("send", callback);
        switch (type) {
            case "text":
                if (imService != null) {
                    imService.sendMessage(chatMessage);
                }
                break;
            case "image":
                if (imService != null) {
                    imService.sendUploadedImageMessage(chatMessage);
                }
                break;
            case "product":
                if (imService != null) {
                    imService.sendProductMessage(chatMessage);
                }
                break;
            case "order":
                if (imService != null) {
                    imService.sendOrderMessage(chatMessage);
                }
                break;
            default:
                break;
        }
        if (null != imService) {
            // chatMessage must be non-null, since its sender and XML are read here and in the log
            // even when nothing was sent.
            imService.setCurrentChatId(chatMessage.getFrom());
            imService.resetDisconnectTimer();
        }
        Logger.i("IM_ServiceManager", "send: " + type + " " + chatMessage.getXml());
    }

    public void setReceiveCallback(HybridActionCallback callback) {
        callbacks.put("receive", callback);
    }

    /**
     * Reports the stored code while a service is held (0 if no event has come yet), else 2.
     */
    public void queryConnectionState(HybridActionCallback callback) {
        if(null != imService) {
            JSONObject params = new JSONObject();
            params.put("status", connectionState);
            callback.actionDidFinish(null, params);
        } else {
            JSONObject params = new JSONObject();
            params.put("status", 2);
            callback.actionDidFinish(null, params);
        }
    }

    /**
     * The code is stored even when no connect callback is registered; an unknown code is sent with
     * an empty message.
     */
    private void notifyConnectionState(int code) {
        connectionState = code;
        String msg = "";
        switch (code) {
            case 1:
                msg = "连接成功";
                break;
            case 2:
                msg = "连接失败";
                break;
            case 3:
                msg = "客户端自动断开";
                break;
            default:
                break;
        }
        HybridActionCallback callback = callbacks.get("connect");
        if (null != callback) {
            JSONObject params = new JSONObject();
            params.put("code", code);
            params.put("msg", msg);
            callback.actionDidFinish(null, params);
            Logger.i("IM_ServiceManager", msg + " " + code);
        }
    }

    /**
     * The time is formatted by DateUtils from the message's time.
     */
    private void notifySendResult(boolean success, String msgId, String time) {
        HybridActionCallback callback = callbacks.get("send");
        if (null != callback) {
            JSONObject params = new JSONObject();
            params.put("success", success);
            params.put("msgId", msgId);
            params.put("time", time);
            callback.actionDidFinish(null, params);
            Logger.i("IM_ServiceManager", "send callback: success: " + success + " id: " + msgId + " time: " + time);
        } else {
            Logger.i("IM_ServiceManager", "send callback null: " + msgId);
        }
    }

    /**
     * Marks the sender as the current chat before relaying the XML.
     */
    private void handleReceivedMessage(ChatMessage chatMessage, String message){
        if (null != imService) {
            imService.setCurrentChatId(chatMessage.getFrom());
        }
        notifyReceive(message);
    }

    /**
     * Payload shape is {"msg": {"xml": message}}; without a receive callback the message is
     * dropped.
     */
    private void notifyReceive(String message) {
        JSONObject xml = new JSONObject();
        xml.put("xml", message);
        JSONObject params = new JSONObject();
        params.put("msg", xml);
        HybridActionCallback callback = callbacks.get("receive");
        if (null != callback) {
            callback.actionDidFinish(null, params);
            Logger.i("IM_ServiceManager", "receive: " + message);
        }
    }

    public void shieldUser(IMShieldUser imShieldUser) {
        if (null != imService) {
            imService.addShieldUser(imShieldUser);
        }
    }

    public void unshieldUser(IMShieldUser imShieldUser) {
        if (null != imService) {
            imService.removeShieldUser(imShieldUser);
        }
    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onConnect() {

    }

    @Override
    public void onAuthenticated() {
        notifyConnectionState(1);

    }

    @Override
    public void onDisconnect() {
        // Code 3 is used only for this disconnect; exception disconnects and a disabled token both
        // report 2.
        notifyConnectionState(3);
    }

    @Override
    public void onExceptionDisconnect() {
        notifyConnectionState(2);
    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void tokenIsDisable() {
        notifyConnectionState(2);
    }

    @Override
    public void onMessageStatus(ChatMessage chatMessage, String xml) {
        // A receipt is checked first, so it counts as a successful send whatever its status; FAIL
        // means a failed send; SUCCESS without a receipt is treated as an incoming message; other
        // statuses are ignored.
        if(chatMessage.isReceipt()){
            notifySendResult(true, chatMessage.getmUniqueId(), DateUtils.chatTimeToTime(chatMessage.getMsgTime()));
            Logger.w("IM_ServiceManager", "消息回执：" + chatMessage.getmUniqueId());
        }else if (chatMessage.getStatus() == ChatMessage.Status.FAIL) {
            notifySendResult(false, chatMessage.getmUniqueId(), DateUtils.chatTimeToTime(chatMessage.getMsgTime()));
        } else if (chatMessage.getStatus() == ChatMessage.Status.SUCCESS){
            handleReceivedMessage(chatMessage, xml);
        }
    }

    @Override
    public void onRawMessage(Message message) {
        // Raw packets go to the same receive callback as parsed messages, as their toString text.
        notifyReceive(message.toString());
    }

    /**
     * onServiceDisconnected only logs, so imService keeps its reference until disconnect clears
     * it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i("IM_ServiceManager", "onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            imService = ((IMService.LocalBinder) service).getService();
            // Registered under the same key that disconnect removes.
            imService.addEventListener("IM_ServiceManager", IMServiceManager.this);
            imService.startConnecting();
            // Login runs only when the service is neither authenticated nor connecting; the else
            // branch reports code 1 both when authenticated and when a connection is already under
            // way.
            if(!imService.isAuthenticated() && !imService.isConnecting()) {
                try {
                    imService.loginWithToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                notifyConnectionState(1);
            }
            Logger.i("IM_ServiceManager", "onServiceConnected");
        }
    };
}
