/*
 * Maps a process name to its startup task by comparing it with the application's package name.
 */
package com.valsaro.minebex.compat.process;

import android.text.TextUtils;
import android.util.Log;

import com.valsaro.minebex.MinebexApp;

public class ProcessFactory {

    /**
     * Example with package p: p gives MainProcess, p:safemode gives SafeModeProcess and
     * p:pushservice gives PushServiceProcess. Any other name, null included, gives OtherProcess.
     */
    public static ProcessTask getProcess(String processName) {
        Log.e("ProcessFactory", "getProcess" + processName);
        String packageName = MinebexApp.getApplication().getPackageName();
        // 主进程
        if (TextUtils.equals(processName, packageName)) {
            return new MainProcess();
        }
        // safemode
        else if (TextUtils.equals(packageName + ":safemode", processName)) {
            return new SafeModeProcess();
        }
        // push进程
        else if (TextUtils.equals(packageName + ":pushservice", processName)) {
            return new PushServiceProcess();
        } else {
            return new OtherProcess();
        }
    }
}
