package com.minebex.android.reporter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.minebex.android.reporter.core.api.BaseProcessorChain;
import com.minebex.android.reporter.core.api.Sender;
import com.minebex.android.reporter.core.api.Serializer;
import com.minebex.android.reporter.core.factory.BaseReporterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A reporter made of a factory's parts: each record is completed by the processor chain and
 * cached; batches of getBatchSize() records (or each record, when the sender is realtime) are
 * serialized, encrypted and sent on a background thread. Unsent records stay cached, up to
 * getMaxCacheSize().
 */
public class DefaultReporter {

    private static final String TAG = "DefaultReporter";
    private static final String KEY_TYPE = "type";

    private final Context mContext;
    private final Serializer mSerializer;
    private final BaseProcessorChain mProcessor;
    private final Sender mSender;
    private final LinkedList<Map<String, Object>> mCache = new LinkedList<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "reporter");
            thread.setDaemon(true);
            return thread;
        }
    });

    public DefaultReporter(Context context, BaseReporterFactory factory) {
        mContext = context == null ? null : context.getApplicationContext();
        mSerializer = factory.createSerializer();
        mProcessor = factory.createProcessor();
        mSender = factory.createSender();
    }

    public String getTarget() {
        return mSender.getTarget();
    }

    /**
     * Queues one record. The fields are copied, so the caller may reuse its map.
     *
     * @param type what kind of record it is ("log"...); stored under "type" unless the fields
     *             already have one
     */
    public void report(String type, Map<String, Object> fields) {
        final Map<String, Object> record = fields == null ? new HashMap<String, Object>()
                : new HashMap<>(fields);
        if (type != null && !record.containsKey(KEY_TYPE)) {
            record.put(KEY_TYPE, type);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProcessor != null) {
                        mProcessor.process(record);
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "processor failed", e);
                }
                mCache.addLast(record);
                trimCache();
                int batchSize = Math.max(1, mSender.getBatchSize());
                if (mSender.isRealtime() || mCache.size() >= batchSize) {
                    sendCached();
                }
            }
        });
    }

    /**
     * Sends every cached record now, in the background.
     */
    public void flush() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendCached();
            }
        });
    }

    /** Runs on the reporter thread only. */
    private void sendCached() {
        if (!isNetworkAvailable()) {
            return;
        }
        int batchSize = Math.max(1, mSender.getBatchSize());
        while (!mCache.isEmpty()) {
            List<Map<String, Object>> batch = new ArrayList<>();
            while (!mCache.isEmpty() && batch.size() < batchSize) {
                batch.add(mCache.removeFirst());
            }
            int code;
            try {
                String content = mSerializer.serialize(batch);
                content = mSerializer.encrypt(content);
                code = mSender.send(content, mSender.getTarget());
            } catch (RuntimeException e) {
                Log.w(TAG, "send failed", e);
                code = 0;
            }
            if (code < 200 || code >= 300) {
                // keep them for the next send; the oldest go first when the cache overflows
                mCache.addAll(0, batch);
                trimCache();
                return;
            }
        }
    }

    private void trimCache() {
        int max = mSender.getMaxCacheSize();
        if (max <= 0) {
            return;
        }
        while (mCache.size() > max) {
            mCache.removeFirst();
        }
    }

    private boolean isNetworkAvailable() {
        if (mContext == null) {
            return true;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return true;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // no ACCESS_NETWORK_STATE: just try
            return true;
        }
    }
}
