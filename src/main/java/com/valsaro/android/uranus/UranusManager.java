package com.valsaro.android.uranus;

import android.content.Context;
import android.util.SparseArray;

import com.valsaro.minebex.utils.Logger;

/**
 * Stand-in for the push SDK: no push provider can be had in this build, so init only records
 * which provider type was chosen and the handlers registered for it; no message or token is ever
 * delivered to them.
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
        Logger.log(TAG, "push type " + type + " registered" + (sHandlers.get(type) == null ? " without handler" : "")
                + "; no push provider in this build, nothing will be delivered");
    }

    public static synchronized int getType() {
        return sType;
    }
}
