/*
 * Collects analytics events and uploads them in batches on a background thread. AnalyseAgent
 * builds each event: provider parameters first, then the caller's parameters, then name, type,
 * time and session, which overwrite keys of the same name. It hands the event to its Tracker, then
 * tells the listeners. The Tracker keeps a bounded in-memory queue under one lock, schedules
 * uploads on a single daemon thread, serializes each batch with Gson and puts failed batches back
 * at the head. init must run before any event is kept, and it also registers BackgroundFlusher so
 * the queue is posted when the app leaves the foreground.
 */
package com.minebex.common.analyse;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.minebex.common.analyse.plugin.AnalyseEventListener;
import com.minebex.common.analyse.plugin.ParamProvider;
import com.minebex.common.analyse.plugin.StatHandler;
import com.valsaro.minebex.analyse.BaseAnalyseConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Analytics entry point. An event gets the common parameters of the configured providers, its
 * time and the session, is queued in memory and posted in batches on a background thread through
 * {@link BaseAnalyseConfig#postLog(String, String)}.
 */
public final class AnalyseAgent {

    private static final String TAG = "AnalyseAgent";

    /** Events posted in one call of postLog, and the queue size that triggers a post at once. */
    static final int BATCH_SIZE = 20;
    /** Above this many queued events the oldest are dropped. */
    static final int MAX_QUEUE_SIZE = 500;
    /** Queued events wait at most this long before they are posted; also the retry delay. */
    static final long FLUSH_DELAY_MS = 30 * 1000L;
    /** A pause without events longer than this starts a new session. */
    static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

    /**
     * Keys the agent writes into every event after the caller's parameters, so a caller value
     * under one of these names is replaced.
     */
    public static final String KEY_EVENT_NAME = "event_name";
    public static final String KEY_EVENT_TYPE = "event_type";
    public static final String KEY_TIMESTAMP = "ts";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_SESSION_START = "session_start";
    public static final String KEY_SESSION_SEQ = "session_seq";

    private static final String TYPE_EVENT = "event";
    private static final String TYPE_CLICK = "click";

    /**
     * Created eagerly, so getInstance and getDefault always return this same object.
     */
    private static final AnalyseAgent sInstance = new AnalyseAgent();

    private final Tracker mTracker = new Tracker();
    /**
     * init replaces these lists whole, and record reads them without a lock; volatile makes a
     * replaced list visible to other threads.
     */
    private volatile List<ParamProvider> mParamProviders = Collections.emptyList();
    private volatile List<AnalyseEventListener> mEventListeners = Collections.emptyList();
    /**
     * Guards against registering a second BackgroundFlusher when init runs more than once; a
     * second one would count activities twice.
     */
    private boolean mLifecycleRegistered;

    /**
     * Session state is read and changed only inside the synchronized fillSession.
     */
    private String mSessionId;
    private long mSessionStart;
    private long mLastEventTime;
    private int mSessionSeq;

    private AnalyseAgent() {
    }

    public static AnalyseAgent getInstance() {
        return sInstance;
    }

    public static AnalyseAgent getDefault() {
        return sInstance;
    }

    /**
     * The queue behind the agent; {@link Tracker#setEnabled(boolean)} switches recording on or off.
     */
    public static Tracker getTracker() {
        return sInstance.mTracker;
    }

    /**
     * Sets the uploader and its plugins. Until this is called events are not kept.
     */
    public synchronized void init(Application app, BaseAnalyseConfig config) {
        // A null config leaves the agent uninitialized, so canRecord stays false and events are
        // dropped.
        if (config == null) {
            return;
        }
        List<ParamProvider> providers = config.getParamProviders();
        // The lists are copied, so later changes to the config's own lists do not reach record.
        mParamProviders = providers == null ? Collections.<ParamProvider>emptyList()
                : new ArrayList<>(providers);
        List<AnalyseEventListener> listeners = config.getEventListeners();
        mEventListeners = listeners == null ? Collections.<AnalyseEventListener>emptyList()
                : new ArrayList<>(listeners);
        // A later init replaces the uploader and stat handler, and the events already queued are
        // posted through the new one.
        mTracker.attach(config, config.createStatHandler());

        if (app != null && !mLifecycleRegistered) {
            app.registerActivityLifecycleCallbacks(new BackgroundFlusher());
            mLifecycleRegistered = true;
        }
    }

    public void onEvent(String eventName, Map params) {
        record(eventName, TYPE_EVENT, params, null);
    }

    /**
     * @param target the log channel (middle url path) the event is posted to
     */
    public void onEvent(String eventName, Map params, String target) {
        record(eventName, TYPE_EVENT, params, target);
    }

    public void trackEvent(String eventName, Map params) {
        record(eventName, TYPE_EVENT, params, null);
    }

    public void logEvent(String eventName, Map params) {
        record(eventName, TYPE_EVENT, params, null);
    }

    public void onClick(String clickName, Map params) {
        record(clickName, TYPE_CLICK, params, null);
    }

    public void trackClick(String clickName) {
        record(clickName, TYPE_CLICK, null, null);
    }

    public void trackClickWithParams(String clickName, Map params) {
        record(clickName, TYPE_CLICK, params, null);
    }

    /**
     * Posts every queued event now, in the background.
     */
    public void flush() {
        mTracker.flush();
    }

    /**
     * Returns early before any work when the name is empty or the tracker cannot record, for
     * example before init or while disabled.
     */
    private void record(String eventName, String type, Map<?, ?> params, String target) {
        if (TextUtils.isEmpty(eventName) || !mTracker.canRecord()) {
            return;
        }
        // LinkedHashMap keeps insertion order, so Gson writes provider keys first, then caller
        // keys, then the fixed keys.
        Map<String, Object> event = new LinkedHashMap<>();
        for (ParamProvider provider : mParamProviders) {
            try {
                // A failing provider is logged and skipped, so one bad provider does not lose the
                // event.
                provider.fillParams(event);
            } catch (RuntimeException e) {
                Log.w(TAG, "param provider failed", e);
            }
        }
        if (params != null) {
            // Entries with a null key are skipped, and other keys become strings through
            // String.valueOf; for example, key 1 becomes "1".
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    event.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        }
        long now = System.currentTimeMillis();
        event.put(KEY_EVENT_NAME, eventName);
        event.put(KEY_EVENT_TYPE, type);
        event.put(KEY_TIMESTAMP, now);
        fillSession(event, now);

        // enqueue checks enabled and uploader again under the lock, because setEnabled(false) may
        // have run since canRecord.
        if (!mTracker.enqueue(event, target)) {
            return;
        }
        // Listeners get a read-only view, so they cannot change the queued map that is later
        // serialized.
        Map<String, Object> readOnly = Collections.unmodifiableMap(event);
        for (AnalyseEventListener listener : mEventListeners) {
            try {
                listener.onEvent(eventName, readOnly);
            } catch (RuntimeException e) {
                Log.w(TAG, "event listener failed", e);
            }
        }
    }

    private synchronized void fillSession(Map<String, Object> event, long now) {
        // A session ends after 1,800,000 ms with no event; for example, the last event at 0 and
        // this one at 1,800,001 start a new id with seq reset, and seq then becomes 1.
        if (mSessionId == null || now - mLastEventTime > SESSION_TIMEOUT_MS) {
            mSessionId = UUID.randomUUID().toString();
            mSessionStart = now;
            mSessionSeq = 0;
        }
        mLastEventTime = now;
        mSessionSeq++;
        event.put(KEY_SESSION_ID, mSessionId);
        event.put(KEY_SESSION_START, mSessionStart);
        event.put(KEY_SESSION_SEQ, mSessionSeq);
    }

    /**
     * Holds the queued events and posts them through the uploader on its own thread.
     */
    public static final class Tracker {

        /**
         * Guards the queue, mEnabled, the uploader, the stat handler, the executor and
         * mDelayedFlushPending.
         */
        private final Object mLock = new Object();
        private final LinkedList<QueuedEvent> mQueue = new LinkedList<>();
        private final Gson mGson = new Gson();
        private boolean mEnabled = true;
        private BaseAnalyseConfig mUploader;
        private StatHandler mStatHandler;
        private ScheduledExecutorService mExecutor;
        /**
         * True while a delayed run is scheduled, so a run of events below BATCH_SIZE schedules one
         * 30 s flush rather than one per event.
         */
        private boolean mDelayedFlushPending;

        private Tracker() {
        }

        /**
         * Disabling drops the queued events; while disabled no event is kept.
         */
        public void setEnabled(boolean enabled) {
            synchronized (mLock) {
                mEnabled = enabled;
                if (!enabled) {
                    mQueue.clear();
                }
            }
        }

        public boolean isEnabled() {
            synchronized (mLock) {
                return mEnabled;
            }
        }

        void attach(BaseAnalyseConfig uploader, StatHandler statHandler) {
            synchronized (mLock) {
                mUploader = uploader;
                mStatHandler = statHandler;
            }
        }

        boolean canRecord() {
            synchronized (mLock) {
                return mEnabled && mUploader != null;
            }
        }

        boolean enqueue(Map<String, Object> event, String target) {
            int dropped = 0;
            StatHandler statHandler;
            synchronized (mLock) {
                if (!mEnabled || mUploader == null) {
                    return false;
                }
                mQueue.addLast(new QueuedEvent(target, event));
                // At 500 queued, adding one makes 501, so the oldest event is removed and dropped
                // becomes 1.
                while (mQueue.size() > MAX_QUEUE_SIZE) {
                    mQueue.removeFirst();
                    dropped++;
                }
                // Reaching 20 events schedules an immediate upload; otherwise the first event
                // after a run starts the 30 s timer.
                if (mQueue.size() >= BATCH_SIZE) {
                    schedule(0);
                } else if (!mDelayedFlushPending) {
                    mDelayedFlushPending = true;
                    schedule(FLUSH_DELAY_MS);
                }
                statHandler = mStatHandler;
            }
            // The stat handler is called after the lock is released, so handler code never runs
            // while mLock is held.
            if (dropped > 0 && statHandler != null) {
                statHandler.onDropped(dropped);
            }
            return true;
        }

        void flush() {
            synchronized (mLock) {
                // An empty queue schedules nothing.
                if (!mQueue.isEmpty() && mUploader != null) {
                    schedule(0);
                }
            }
        }

        /** Called with mLock held. */
        private void schedule(long delayMs) {
            // The executor is made lazily on the first schedule and has one thread, so upload runs
            // happen one at a time.
            if (mExecutor == null) {
                ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "analyse-upload");
                        // A daemon thread does not keep the JVM alive.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
                mExecutor = executor;
            }
            mExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    uploadQueued();
                }
            }, delayMs, TimeUnit.MILLISECONDS);
        }

        /**
         * Posts the queue batch by batch, each batch holding events of one target. A failed batch
         * goes back to the head of the queue and is tried again after FLUSH_DELAY_MS.
         */
        private void uploadQueued() {
            while (true) {
                BaseAnalyseConfig uploader;
                StatHandler statHandler;
                String target;
                List<QueuedEvent> batch = new ArrayList<>();
                synchronized (mLock) {
                    // Any run clears the flag, so the next event after it starts a new delayed
                    // flush.
                    mDelayedFlushPending = false;
                    if (mQueue.isEmpty() || !mEnabled || mUploader == null) {
                        return;
                    }
                    uploader = mUploader;
                    statHandler = mStatHandler;
                    // The target of the head event picks the batch. The scan goes past events of
                    // other targets, which keep their place, and takes at most 20 matching events,
                    // compared with TextUtils.equals so null targets match each other.
                    target = mQueue.getFirst().target;
                    Iterator<QueuedEvent> it = mQueue.iterator();
                    while (it.hasNext() && batch.size() < BATCH_SIZE) {
                        QueuedEvent queued = it.next();
                        if (TextUtils.equals(queued.target, target)) {
                            batch.add(queued);
                            it.remove();
                        }
                    }
                }

                List<Map<String, Object>> events = new ArrayList<>(batch.size());
                for (QueuedEvent queued : batch) {
                    events.add(queued.event);
                }
                String log;
                try {
                    // An unserializable batch is counted as dropped and not retried; the loop goes
                    // on with the next batch.
                    log = mGson.toJson(events);
                } catch (RuntimeException e) {
                    Log.w(TAG, "events not serializable, dropped", e);
                    if (statHandler != null) {
                        statHandler.onDropped(batch.size());
                    }
                    continue;
                }

                int code;
                try {
                    code = uploader.postLog(log, target);
                } catch (RuntimeException e) {
                    Log.w(TAG, "postLog failed", e);
                    // An exception is treated as code 0, which falls outside 2xx, so the batch is
                    // put back.
                    code = 0;
                }
                if (statHandler != null) {
                    statHandler.onUpload(target, batch.size(), code);
                }
                // Only 200 to 299 count as accepted; for example, 204 continues the loop, while
                // 500 puts the batch back and ends this run.
                if (code < 200 || code >= 300) {
                    requeue(batch);
                    return;
                }
            }
        }

        /**
         * Puts a failed batch back at the head in its old order; when the tracker is now disabled,
         * the batch is discarded.
         */
        private void requeue(List<QueuedEvent> batch) {
            int dropped = 0;
            StatHandler statHandler;
            synchronized (mLock) {
                if (!mEnabled) {
                    return;
                }
                // The batch sits at the head, so if the queue is over 500, the retried events are
                // the first to be dropped.
                mQueue.addAll(0, batch);
                while (mQueue.size() > MAX_QUEUE_SIZE) {
                    mQueue.removeFirst();
                    dropped++;
                }
                if (!mDelayedFlushPending) {
                    mDelayedFlushPending = true;
                    schedule(FLUSH_DELAY_MS);
                }
                statHandler = mStatHandler;
            }
            if (dropped > 0 && statHandler != null) {
                statHandler.onDropped(dropped);
            }
        }
    }

    /**
     * Pairs an event with its upload target, which is null for the default one.
     */
    private static final class QueuedEvent {
        final String target;
        final Map<String, Object> event;

        QueuedEvent(String target, Map<String, Object> event) {
            this.target = target;
            this.event = event;
        }
    }

    /**
     * Posts the queue when the last started activity stops, i.e. the app goes to the background.
     */
    private final class BackgroundFlusher implements Application.ActivityLifecycleCallbacks {

        /**
         * Counts started activities that have not stopped; it reaches 0 when none is visible.
         */
        private int mStarted;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mStarted++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at 0 so a stop without a matching start cannot drive the count negative.
            if (mStarted > 0) {
                mStarted--;
            }
            // Each stop that leaves the count at 0 asks for a flush; flush does nothing when the
            // queue is empty.
            if (mStarted == 0) {
                flush();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
