/*
 * onCreate puts this instance into the static fields here and in MinebexApp. It then starts crash
 * reporting and hands itself to the initializer for the process it runs in, chosen by process
 * name. The static getters only read those fields, so they return null until onCreate has run.
 * Both activity getters delegate to MinebexApp.
 */
package com.valsaro.minebex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.valsaro.minebex.compat.process.ProcessFactory;

/**
 * The Application: it keeps itself where the rest of the code looks for the app (here and in
 * MinebexApp) and runs the start of the process it finds itself in.
 */
public class AppContextHolder extends Application {

    public static Application application;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The fields are assigned before the calls below, so any static lookup those calls make
        // already finds this instance.
        application = this;
        context = this;
        MinebexApp.application = this;
        MinebexApp.context = this;
        MinebexApp.initCrashReport();
        // Each app process gets its own initializer, picked by the name of the current process.
        ProcessFactory.getProcess(currentProcessName()).init(this);
    }

    /**
     * Looks for the running app process whose pid matches this one. If the manager or the list is
     * unavailable, or no entry matches, it falls back to the package name, which is the main
     * process's default name.
     */
    private String currentProcessName() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Activity getTopActivity() {
        return MinebexApp.getCurrentActivity();
    }

    public static Activity getCurrentActivity() {
        return MinebexApp.getCurrentActivity();
    }
}
