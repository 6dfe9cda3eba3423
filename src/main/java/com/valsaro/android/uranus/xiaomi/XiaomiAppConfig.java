/*
 * Chooses the Xiaomi app id and key by the app's package name. The last choice is cached in static
 * fields, so a later call with a null context returns it.
 */
package com.valsaro.android.uranus.xiaomi;

import android.content.Context;
import android.util.Log;

import com.valsaro.android.uranus.UranusConfig;

/**
 * 小米推送App配置
 */
class XiaomiAppConfig {

	private static String appId = "YOUR_XIAOMI_APP_ID";
	private static String appKey = "YOUR_XIAOMI_APP_KEY";

	static String getAppId(Context context) {
		// Returns the cached value without logging when no context is given.
		if (context == null) return appId;
		String pkgName = context.getPackageName();
		if ("com.valsaro.android".endsWith(pkgName)) {
			appId = "YOUR_XIAOMI_APP_ID";
		} else if ("com.beibo.yuerbao".endsWith(pkgName)) {
			appId = "YOUR_XIAOMI_APP_ID_2";
		}
		if (UranusConfig.debug) Log.d("uranus_push", "[XIAOMI] appId: " + appId);
		return appId;
	}

	static String getAppKey(Context context) {
		if (context == null) return appKey;
		String pkgName = context.getPackageName();
		if ("com.valsaro.android".equals(pkgName)) {
			appKey = "YOUR_XIAOMI_APP_KEY";
		} else if ("com.beibo.yuerbao".equals(pkgName)) {
			appKey = "YOUR_XIAOMI_APP_KEY_2";
		}
		if (UranusConfig.debug) Log.d("uranus_push", "[XIAOMI] appKey: " + appKey);
		return appKey;
	}

}
