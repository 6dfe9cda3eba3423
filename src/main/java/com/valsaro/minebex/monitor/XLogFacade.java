/*
 * Sets up logging: it may open Mars xlog as a file log, then starts LogManager with a level
 * threshold and its appenders. Mars xlog is loaded, opened or closed only when testMode is on, the
 * config enables it and the code runs in the main process. xlogOpened records whether opening
 * succeeded. It is written only inside synchronized methods and read by MarsXlogAppender through
 * isXlogOpen.
 */
package com.valsaro.minebex.monitor;

import android.text.TextUtils;
import android.util.Log;

import com.minebex.log.LogConfig;
import com.minebex.log.LogManager;
import com.minebex.log.appender.ConsoleAppender;
import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.monitor.appender.MarsXlogAppender;
import com.valsaro.minebex.monitor.appender.ServerReportAppender;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Xlog;

public class XLogFacade {

    /**
     * This stays false after a failed open, so appenders skip xlog instead of calling into it.
     */
    private static boolean xlogOpened = false;

    public static synchronized boolean isXlogOpen() {
        return xlogOpened;
    }

    /**
     * 初始化log
     */
    public static void initLog() {
        // 加载native库
        loadNativeLibs();

        // 初始化Mars xlog, 根据配置决定是否打开
        openMarsXlog();

        // With monitoring on, the level is set to the lowest possible value; with it off, to the
        // highest.
        LogConfig.Builder builder = new LogConfig.Builder();
        // 根据监控开关设置日志等级
        if (ConfigManager.getInstance().isUseMonitor()) {
            Log.i("monitor.XLogFacade", "initLog isUseMonitor --------");
            builder = builder.level(Integer.MIN_VALUE);
        } else {
            Log.i("monitor.XLogFacade", "initLog not isUseMonitor --------");
            builder.level(Integer.MAX_VALUE);
        }

        // Logger 开关打开时额外加入 ConsoleAppender
        if (Logger.isDebug) {
            ConsoleAppender formatter = new ConsoleAppender();
            ServerReportAppender reportAppender = new ServerReportAppender();
            MarsXlogAppender marsAppender = new MarsXlogAppender();
            LogManager.init(builder.build(), reportAppender, formatter, marsAppender);
        } else {
            MarsXlogAppender marsAppender = new MarsXlogAppender();
            ServerReportAppender reportAppender = new ServerReportAppender();
            LogManager.init(builder.build(), reportAppender, marsAppender);
        }
    }

    private static void loadNativeLibs() {
        // Uses the same gate as openMarsXlog, so the native libraries are loaded under the
        // conditions in which opening may go ahead.
        if (!AppConstants.testMode || !ConfigManager.getInstance().isOpenMarsXlog() || !isMainProcess()) {
            return;
        }

        System.loadLibrary("stlport_shared");
        System.loadLibrary("marsxlog");
    }

    // 初始化Mars xlog
    public static synchronized void openMarsXlog() {
        // The xlogOpened check makes repeated calls do nothing once xlog is open.
        if (!AppConstants.testMode || !ConfigManager.getInstance().isOpenMarsXlog()  || !isMainProcess() || xlogOpened) {
            return;
        }

        // Log files go under the directory from StorageUtils, and the cache goes under the app's
        // internal files directory.
        String basePath = StorageUtils.getStorageDir(AppContextHolder.getApplication(), "").getAbsolutePath() + "/bbmarsxlog/log";

        String cachePath = AppContextHolder.getApplication().getFilesDir() + "/xlog";

        Log.i("monitor.XLogFacade", "logPath:" + basePath);
        Log.i("monitor.XLogFacade", "cachePath:" + cachePath);
        // Throwable is caught because native load or link failures are Errors, not Exceptions.
        // They are sent to the crash reporter and the app keeps running without xlog.
        try {
            Xlog.appenderOpen(2, 0, cachePath, basePath, "bbmarsxlog", "");
            Xlog.setConsoleLogOpen(false);
            // Routes Mars Log calls, which MarsXlogAppender uses, into this Xlog instance.
            com.tencent.mars.xlog.Log.setLogImp(new Xlog());
            xlogOpened = true;
        } catch (Throwable e) {
            xlogOpened = false;
            CrashReport.postCatchedException(e);
        }
    }

    public static synchronized void closeMarsXlog() {
        if (!AppConstants.testMode || !ConfigManager.getInstance().isOpenMarsXlog() || !isMainProcess() ) {
            return;
        }

        Logger.debug("monitor.XLogFacade", "closeMarsXLog execute ===========================");

        // Closing twice, or before a successful open, returns here after the debug line.
        if (!xlogOpened) {
            return;
        }

        com.tencent.mars.xlog.Log.appenderClose();
        xlogOpened = false;
    }

    private static boolean isMainProcess() {
        // A process counts as the main one when its name equals the package name; extra processes
        // have a suffix such as ":remote".
        if (TextUtils.equals(DensityUtils.getProcessName(AppContextHolder.getApplication()),
                AppContextHolder.getApplication().getPackageName())) {
            return true;
        }
        return false;
    }
}
