/*
 * Public, mutable static fields holding build identity, feature flags, API method names, route
 * paths, supported URL schemes and shared intents. Other code reads these fields directly;
 * isMinebexFlavor is the single helper.
 */
package com.valsaro.minebex;

import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

/**
 * App常量
 */
public class MinebexConstants {
	/**
	 * Passed to CrashReport.initCrashReport in MinebexApp.initCrashReport.
	 */
	public static String buglyAppId = "YOUR_BUGLY_APP_ID";
	/**
	 * Debug and mode switches that other code reads directly.
	 */
	public static boolean enableFlag = true;

	public static boolean debugFlag = true;
	public static boolean devMode = false;
	public static boolean testMode = false;

	public static String versionName = "7.4.03";
	public static String flavorName = "minebex";
	public static String packageName = "com.valsaro.minebex";
	public static int versionCode = 462;

	/**
	 * Null until assigned elsewhere at runtime.
	 */
	public static Intent launchIntent = null;
	public static Intent redirectIntent = null;
	public static Intent fallbackIntent = null;

	/**
	 * Exact, case-sensitive comparison with "minebex".
	 */
	public static boolean isMinebexFlavor() {
		return TextUtils.equals(flavorName, "minebex");
	}

	public static String logTag = "MinebexLog";

	public static String appConfigApi = "minebex.app.config.get";
	public static String systemConfigName = "app_system_config";

	public static String recommendListApi = "minebex.module.pintuan.recom.list.get";

	public static String wechatAppId = "YOUR_WECHAT_APP_ID";
	/**
	 * Copied once when the class is initialized; a later change to wechatAppId does not update
	 * shareAppId.
	 */
	public static String shareAppId = wechatAppId;
	public static String orderListPath = "bb/trade/order_list";
	public static String productPath = "bb/base/product";
	public static String martShowHomePath = "bb/martshow/home";
	/**
	 * Same value as martShowHomePath, but a separate field, so each can be changed on its own.
	 */
	public static String martShowHomeRoute = "bb/martshow/home";

	public static String showAction = "show";

	public static String[] urlSchemes = {"http://", "https://", "minebex://", "beidian://", "bbedu://", "beidai://"};

	public static String statusUrl = "http://status.example/app/status.json";
	/**
	 * Null until assigned.
	 */
	public static List<String> cachedList;

	public static String tokenUpdateAction = "minebex.push.token.update";

	/**
	 * Read by MinebexApp.initCrashReport to decide whether it sets the crash report app version.
	 */
	public static boolean overrideAppVersion = false;
}
