/*
 * Lazily builds one shared fixed-size pool of daemon, background-priority threads and queues jobs
 * on it. The first getInstance call creates the pool, and execute hands jobs to it.
 */
package com.valsaro.minebex.core;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's pool of background threads for short jobs (network calls made with execute(), file
 * work); idle threads end after a while.
 */
public class TaskExecutor {

    /**
     * Uses the CPU count clamped to 2..4, e.g. 8 CPUs gives min(8,4)=4 and 1 CPU gives max(2,1)=2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));
    private static final long KEEP_ALIVE_SECONDS = 30;

    private static volatile TaskExecutor sInstance;

    private final ThreadPoolExecutor mExecutor;

    private TaskExecutor() {
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(final Runnable r) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // setThreadPriority acts on the calling thread, so it must run inside the
                        // new thread before the job.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                    }
                }, "TaskExecutor-" + mCount.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
        // Core and maximum sizes are equal and the queue is unbounded, so jobs beyond POOL_SIZE
        // wait in the queue instead of adding threads.
        mExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        // Core threads also end after 30 idle seconds, so an idle pool can shrink to no threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static TaskExecutor getInstance() {
        if (sInstance == null) {
            // Double-checked locking; the volatile field makes a fully built instance visible to
            // other threads.
            synchronized (TaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new TaskExecutor();
                }
            }
        }
        return sInstance;
    }

    /**
     * Queues the job; it runs on one of the pool's threads.
     */
    public void execute(Runnable task) {
        // A null job is skipped, where ThreadPoolExecutor.execute would throw
        // NullPointerException.
        if (task != null) {
            mExecutor.execute(task);
        }
    }

    public ExecutorService getExecutor() {
        return mExecutor;
    }
}
