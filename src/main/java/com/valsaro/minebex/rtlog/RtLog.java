package com.valsaro.minebex.rtlog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Real-time log records (ad tracking data), kept until they are sent; nothing is sent here
 * (RtLogManager's uploader has no server to send to).
 */
public final class RtLog {

    private static final RtLog sInstance = new RtLog();
    private static final int MAX_PENDING = 100;

    private final List<String> pending = new ArrayList<>();

    public static RtLog getInstance() {
        return sInstance;
    }

    public synchronized void record(String trackData) {
        if (TextUtils.isEmpty(trackData)) {
            return;
        }
        if (pending.size() == MAX_PENDING) {
            pending.remove(0);
        }
        pending.add(trackData);
    }
}
