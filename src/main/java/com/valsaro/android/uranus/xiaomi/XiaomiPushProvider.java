/*
 * Adapts Xiaomi MiPush to PushCenter.PushProvider with one static instance. Each call goes to
 * MiPushClient inside a try block that logs failures only in debug mode. register runs only in the
 * app's main process. The app id and key come from XiaomiAppConfig. getToken returns the
 * registration id, or null on error. setTag does nothing.
 */
package com.valsaro.android.uranus.xiaomi;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.valsaro.android.uranus.PushCenter;
import com.valsaro.android.uranus.UranusConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 小米推送适配
 */

public class XiaomiPushProvider {

	public static final PushCenter.PushProvider pushProvider = new PushCenter.PushProvider() {

		@Override
		public void register(Context context) {
			// In a secondary process, register returns without doing anything.
			if (isMainProcess(context)) {
				try {
					// The app id and key are resolved from the current package each time register
					// runs.
					MiPushClient.registerPush(context, XiaomiAppConfig.getAppId(context), XiaomiAppConfig.getAppKey(context));
				} catch (Throwable e) {
					if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
				}
			}
		}

		@Override
		public void turnOn(Context context) {
			try {
				MiPushClient.resumePush(context, null);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public void turnOff(Context context) {
			try {
				MiPushClient.pausePush(context, null);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public String getToken(Context context) {
			String token = null;
			try {
				// Left null when the SDK throws.
				token = MiPushClient.getRegId(context);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
			return token;
		}

		@Override
		public void bindAlias(Context context, String uid) {
			try {
				MiPushClient.setAlias(context, uid, null);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public void unbindAlias(Context context, String uid) {
			try {
				MiPushClient.unsetAlias(context, uid, null);
			} catch (Throwable e) {
				if (UranusConfig.debug) Log.d("uranus_push", e.getMessage(), e);
			}
		}

		@Override
		public void setTag(Context context, String key) {

		}

	};


	/**
	 * App是否在主进程
	 */
	private static boolean isMainProcess(Context context) {
		// Finds this process in the running-process list by pid. The process counts as main only
		// when its name equals the package name; for example, a process named "pkg:push" fails the
		// check.
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		// An unavailable or empty list counts as the main process, so registration still happens.
		if (processInfos == null || processInfos.isEmpty()) {
			// 判断失败时返回true
			return true;
		}
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

}
