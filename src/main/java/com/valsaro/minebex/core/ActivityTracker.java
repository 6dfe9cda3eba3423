package com.valsaro.minebex.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows which activity is on top and whether any of the app's activities is started (the app is
 * in the foreground). ActivityLifecycleManager keeps it up to date.
 */
public class ActivityTracker {

    private static final ActivityTracker sInstance = new ActivityTracker();

    private WeakReference<Activity> mTopActivity = new WeakReference<>(null);
    private int mStartedCount;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return sInstance;
    }

    public static Activity getCurrentActivity() {
        return sInstance.getTopActivity();
    }

    /**
     * The activity created or resumed last, or null when it is gone.
     */
    public synchronized Activity getTopActivity() {
        return mTopActivity.get();
    }

    public synchronized boolean isAppForeground() {
        return mStartedCount > 0;
    }

    synchronized void setTopActivity(Activity activity) {
        mTopActivity = new WeakReference<>(activity);
    }

    synchronized void clearTopActivity(Activity activity) {
        if (mTopActivity.get() == activity) {
            mTopActivity = new WeakReference<>(null);
        }
    }

    /**
     * Counts an activity start; returns true when the app has just come to the foreground.
     */
    synchronized boolean onStarted() {
        mStartedCount++;
        return mStartedCount == 1;
    }

    /**
     * Counts an activity stop; returns true when the app has just gone to the background.
     */
    synchronized boolean onStopped() {
        if (mStartedCount > 0) {
            mStartedCount--;
            return mStartedCount == 0;
        }
        return false;
    }
}
