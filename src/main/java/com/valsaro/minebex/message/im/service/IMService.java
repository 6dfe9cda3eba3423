package com.valsaro.minebex.message.im.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.valsaro.im.xmppsdk.BXmppManager;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.broadcast.IMEventListener;
import com.valsaro.im.xmppsdk.exception.IMException;
import com.valsaro.im.xmppsdk.util.IMSessionHelper;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.message.im.ImContactPrefs;
import com.valsaro.minebex.message.im.ImSmackManager;
import com.valsaro.minebex.message.im.immodel.IMShieldUser;
import com.valsaro.minebex.message.im.websupport.IMMessageListener;
import com.valsaro.minebex.message.messagecenter.model.IMIpToken;
import com.valsaro.minebex.message.messagecenter.request.C2CGetIMIpTokenRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM service the screens bind to: it asks the API for an IM token and server
 * (minebex.im.token.get), logs the user in over XMPP (ImSmackManager), tells the bound screens
 * how the connection goes (on the main thread), and sends their messages and IQs.
 */
public class IMService extends Service implements IMEventListener {

    private final IBinder binder = new LocalBinder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, IMEventListener> listeners = new ConcurrentHashMap<>();
    private final Set<String> sessions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private ImSmackManager smack;
    private BXmppManager xmppManager;
    private volatile boolean requesting;
    private String currentChatId;
    private boolean bound;

    public class LocalBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        xmppManager = BXmppManager.getInstance(this);
        xmppManager.setStateListener(this);
        smack = new ImSmackManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        smack.disconnect();
        xmppManager.setStateListener(null);
        super.onDestroy();
    }

    public boolean isBound() {
        return bound;
    }

    public boolean isAuthenticated() {
        return smack != null && smack.isAuthenticated();
    }

    public boolean isConnecting() {
        return requesting || xmppManager.isConnecting();
    }

    /**
     * Asks the API for a token and the IM servers, then logs in to one of them at random.
     */
    public void loginWithToken() throws IMException {
        if (!AccountManager.isLogin()) {
            throw new IMException("请先登录");
        }
        if (requesting) {
            return;
        }
        requesting = true;
        C2CGetIMIpTokenRequest request = new C2CGetIMIpTokenRequest();
        request.setRequestListener(new RequestListener<IMIpToken>() {
            @Override
            public void onSuccess(IMIpToken data) {
                String uid = String.valueOf(AccountManager.getUser().mUId);
                if (data == null || data.mToken == null || TextUtils.isEmpty(data.mToken.mToken)
                        || data.mImIps == null || data.mImIps.isEmpty() || "0".equals(uid)) {
                    tokenIsDisable();
                    return;
                }
                IMSessionHelper.setIMUid(IMService.this, uid);
                String host = data.mImIps.get(new Random().nextInt(data.mImIps.size()));
                String randomKey = String.valueOf(new Random().nextInt(99999));
                smack.login(uid, AccountManager.getUser().mNick, data.mToken.mToken, randomKey, host);
            }

            @Override
            public void onError(Exception e) {
                onExceptionDisconnect();
            }

            @Override
            public void onComplete() {
                requesting = false;
            }
        });
        RequestBlocker.sendRequest(request);
    }

    public void addEventListener(String key, IMEventListener listener) {
        listeners.put(key, listener);
    }

    public void removeEventListener(String key) {
        listeners.remove(key);
    }

    public void sendIQ(IQ iq) {
        smack.sendIQParket(iq);
    }

    /** Saves msg in its conversation and sends it, again until the other side confirms it. */
    public void sendMessage(ChatMessage msg) {
        smack.saveAndSend(msg);
    }

    /** Saves and sends an image message whose picture is uploaded already (the web chat's). */
    public void sendUploadedImageMessage(ChatMessage msg) {
        smack.saveAndSend(msg);
    }

    /**
     * Starts logging in with a token, unless the connection is authenticated or on its way
     * already; without a signed-in user there is nothing to connect.
     */
    public void startConnecting() {
        if (isAuthenticated() || isConnecting()) {
            return;
        }
        try {
            loginWithToken();
        } catch (IMException e) {
            onExceptionDisconnect();
        }
    }

    /**
     * The web chat's sign of activity. This service keeps its connection until it is destroyed
     * or the connection is lost, with no idle timer to put off.
     */
    public void resetDisconnectTimer() {
    }

    /** Saves an image message, uploads its picture and then sends it. */
    public void sendImageMessage(ChatMessage msg) {
        smack.saveAndUploadImage(msg);
    }

    /** Saves and sends a product card. */
    public void sendProductMessage(ChatMessage msg) {
        smack.saveAndSend(msg);
    }

    /** Saves (a card stored already takes the new content) and sends an order card. */
    public void sendOrderMessage(ChatMessage msg) {
        smack.updateAndSend(msg);
    }

    /** Sends again an image message whose upload failed. */
    public void resendImageMessage(ChatMessage msg) {
        smack.resendImageMessage(msg);
    }

    /** Sends again a message that failed. */
    public void resendMessage(ChatMessage msg) {
        smack.resendMessage(msg);
    }

    /** Whether the user's consultation with uid was counted since the service started. */
    public boolean hasSession(String uid) {
        return sessions.contains(uid);
    }

    public void addSession(String uid) {
        sessions.add(uid);
    }

    public List<IMShieldUser> getShieldUsers() {
        return ImContactPrefs.getShieldUsers(this);
    }

    public boolean isShielded(String chatId) {
        return ImContactPrefs.isShielded(this, chatId);
    }

    public void addShieldUser(IMShieldUser user) {
        ImContactPrefs.addShieldUser(this, user);
    }

    public void removeShieldUser(IMShieldUser user) {
        ImContactPrefs.removeShieldUser(this, user);
    }

    public String getCurrentChatId() {
        return currentChatId;
    }

    public void setCurrentChatId(String chatId) {
        currentChatId = chatId;
    }

    public void clearCurrentChatId() {
        currentChatId = null;
    }

    /** A headline message goes to the listeners that take raw messages (web pages). */
    public void notifyWebListeners(final Message message) {
        main.post(new Runnable() {
            public void run() {
                for (IMEventListener listener : listeners.values()) {
                    if (listener instanceof IMMessageListener) {
                        ((IMMessageListener) listener).onRawMessage(message);
                    }
                }
            }
        });
    }

    /** A message arrived, or the state of a sent one changed. */
    public void notifyWebListenersWithMessage(final ChatMessage msg, final String xml) {
        main.post(new Runnable() {
            public void run() {
                for (IMEventListener listener : listeners.values()) {
                    if (listener instanceof IMMessageListener) {
                        ((IMMessageListener) listener).onMessageStatus(msg, xml);
                    }
                }
            }
        });
    }

    /** Shows a message that arrived while the app is in the background. */
    public void notifyMessage(String chatId, String nick, String msg, Bitmap avatar, String avatarUrl) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("im", "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, "im");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(TextUtils.isEmpty(nick) ? chatId : nick)
                .setContentText(msg).setAutoCancel(true);
        if (avatar != null) {
            builder.setLargeIcon(avatar);
        }
        manager.notify(chatId.hashCode(), builder.build());
    }

    private interface Call {
        void on(IMEventListener listener);
    }

    private void tell(final Call call) {
        main.post(new Runnable() {
            public void run() {
                for (IMEventListener listener : listeners.values()) {
                    call.on(listener);
                }
            }
        });
    }

    @Override
    public void onLogining() {
        tell(IMEventListener::onLogining);
    }

    @Override
    public void onAuthenticated() {
        tell(IMEventListener::onAuthenticated);
    }

    @Override
    public void onConnect() {
        tell(IMEventListener::onConnect);
    }

    @Override
    public void onDisconnect() {
        tell(IMEventListener::onDisconnect);
    }

    @Override
    public void tokenIsDisable() {
        tell(IMEventListener::tokenIsDisable);
    }

    @Override
    public void onExceptionDisconnect() {
        tell(IMEventListener::onExceptionDisconnect);
    }

    @Override
    public void onReconnecting() {
        tell(IMEventListener::onReconnecting);
    }
}
