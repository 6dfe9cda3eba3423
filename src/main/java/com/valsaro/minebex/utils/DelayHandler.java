package com.valsaro.minebex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler for delayed messages that holds its callback weakly, so a pending message
 * does not keep a closed screen alive.
 */
public class DelayHandler extends Handler {

    public interface Callback {
        void handleMessage(Message msg);
    }

    private final WeakReference<Callback> mCallback;

    public DelayHandler(Callback callback) {
        super(Looper.getMainLooper());
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
