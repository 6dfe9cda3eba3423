/*
 * Keeps process-wide static state: the application and context, session fields, and a foreground
 * timestamp used for recency checks. It also answers whether the app is in front. initCrashReport
 * reads MinebexApp.context, so that field must be set before it runs.
 */
package com.valsaro.minebex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valsaro.minebex.core.ActivityTracker;
import com.valsaro.minebex.utils.AppVersionUtils;
import com.valsaro.minebex.utils.DeviceUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class MinebexApp {
	public static Application application = null;
	public static Context context = null;
	public static String sessionTag = "";
	public static String sessionId = "";
	public static int sessionCount = 0;
	private static long lastForegroundTime = 0;

	public static Application getApplication() {
		return application;
	}

	public static void setForeground(boolean fg) {
		if (fg) {
			// Recording the time only on entry means a later false clears recency immediately.
			lastForegroundTime = System.currentTimeMillis();
		} else {
			lastForegroundTime = 0;
		}
	}

	public static boolean isRecentlyActive() {
		// The window is six hours, which is 21,600,000 ms. After setForeground(false), the
		// timestamp is 0, so this returns false.
		return System.currentTimeMillis() - 1000 * 60 * 60 * 6 < lastForegroundTime;
	}

	public static boolean isInForeground() {
		boolean isFront;
		// From API 21 on, the activity tracker decides. Older versions compare the package of the
		// top running task with this app.
		if (Build.VERSION.SDK_INT >= 21) {
			isFront = ActivityTracker.getInstance().isAppForeground();
		} else {
			isFront = false;
			ActivityManager mActivityManager = (ActivityManager) MinebexApp.getApplication().getSystemService(Activity.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> task = mActivityManager.getRunningTasks(1);
			if (task != null && task.size() > 0) {
				isFront = TextUtils.equals(MinebexApp.getApplication().getPackageName(), task.get(0).topActivity.getPackageName());
			}
		}
		return isFront;
	}

	public static Activity getCurrentActivity() {
		return ActivityTracker.getInstance().getTopActivity();
	}

	public static void initCrashReport() {
		// bugly初始化
		try {
			// Skipped entirely when DeviceUtils says so.
			if (!DeviceUtils.shouldSkipCrashReport()) {
				Context context = MinebexApp.context;
				CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
				strategy.setAppChannel(DeviceUtils.getChannel(context));
				// The version name is passed explicitly only when this flag is set.
				if (MinebexConstants.overrideAppVersion) {
					strategy.setAppVersion(AppVersionUtils.getVersionName());
				}
				CrashReport.initCrashReport(context, MinebexConstants.buglyAppId, false, strategy);
				// 上报用户ID
				CrashReport.setUserId(DeviceUtils.getUserId(context));
			}
		} catch (Throwable e) {
			// Any failure during setup is printed and swallowed, so app start continues.
			e.printStackTrace();
		}
	}
}
