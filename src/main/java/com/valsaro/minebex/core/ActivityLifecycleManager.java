/*
 * Passes the activity lifecycle callbacks on to the ActivityTracker singleton. Creation and resume
 * mark the top activity, and destruction clears it only if that activity is still the top. The
 * start and stop counts switch MinebexApp's foreground flag on the first start and the last stop.
 */
package com.valsaro.minebex.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valsaro.minebex.MinebexApp;

/**
 * The app's activity lifecycle callbacks (registered at start by AppInitializer): they feed
 * ActivityTracker with the top activity and the foreground state.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * The one shared instance; the private constructor stops others from being made.
     */
    private static final ActivityLifecycleManager sInstance = new ActivityLifecycleManager();

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityTracker.getInstance().setTopActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // True only when the started count goes from 0 to 1, so moving from activity A to B (B
        // starts before A stops) leaves the foreground flag as it is.
        if (ActivityTracker.getInstance().onStarted()) {
            MinebexApp.setForeground(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Returning to an earlier activity resumes it, so it is marked top again here.
        ActivityTracker.getInstance().setTopActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // True only when the count drops to 0; a stop while the count is already 0 is ignored.
        if (ActivityTracker.getInstance().onStopped()) {
            MinebexApp.setForeground(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityTracker.getInstance().clearTopActivity(activity);
    }
}
