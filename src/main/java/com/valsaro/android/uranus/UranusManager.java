package com.valsaro.android.uranus;

import android.content.Context;
import android.util.SparseArray;

import com.valsaro.minebex.utils.Logger;

/**
 * Runs push with one provider (see PushCenter): init registers the provider of the type chosen,
 * and what a provider's SDK callback delivers (messages, the device's token) goes to the handler
 * registered for that type.
 */
public class UranusManager {

    private static final String TAG = "UranusManager";

    private static final SparseArray<PushHandler> sHandlers = new SparseArray<>();
    private static Context sContext;
    private static int sType = -1;

    public static synchronized void register(int type, PushHandler handler) {
        sHandlers.put(type, handler);
    }

    public static synchronized void init(Context context, int type) {
        sContext = context.getApplicationContext();
        sType = type;
        Logger.log(TAG, "push type " + type + (sHandlers.get(type) == null ? " without handler" : ""));
        PushCenter.PushProvider provider = PushCenter.getProvider(type);
        if (provider != null) {
            provider.register(sContext);
        }
    }

    public static synchronized int getType() {
        return sType;
    }

    static synchronized PushCenter.PushProvider getProvider() {
        return PushCenter.getProvider(sType);
    }

    private static synchronized PushHandler getHandler() {
        return sHandlers.get(sType);
    }

    /**
     * A message a provider received; only the provider in force is registered with its SDK.
     */
    public static void handleMsg(String msg) {
        PushHandler handler = getHandler();
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }

    /**
     * The device's token a provider was given.
     */
    public static void handleToken(String token) {
        PushHandler handler = getHandler();
        if (handler != null) {
            handler.handleToken(token);
        }
    }
}
