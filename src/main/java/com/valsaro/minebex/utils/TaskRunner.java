package com.valsaro.minebex.utils;

import android.os.AsyncTask;

/**
 * Runs a screen's background task on the shared pool, so tasks do not wait for one another.
 */
public class TaskRunner {

    @SuppressWarnings("unchecked")
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
