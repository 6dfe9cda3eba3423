package com.valsaro.minebex.member.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.utils.PageNavigator;

public class AddressRouter extends PageNavigator {

	/**
	 * 打开地址管理
	 */
	public static void openAddress(Activity cxt) {
		// address_type is passed through to AddressActivity as given.
		Bundle extras = new Bundle();
		extras.putInt("address_type", 1);
		HBRouter.open(cxt, HBRouter.URL_SCHEME + "://bb/user/delivery_address", extras);
	}

	// the member screens' names for opening a screen with the slide-in animation

	public static void openAddressWithIntent(Activity cxt, Intent intent) {
		startActivityWithSlide(cxt, intent);
	}

	public static void startAddressActivity(Activity cxt, Intent intent) {
		startActivityWithSlide(cxt, intent);
	}

	public static void launch(Activity cxt, Intent intent) {
		startActivityWithSlide(cxt, intent);
	}

	public static void startActivity(Activity cxt, Intent intent) {
		startActivityWithSlide(cxt, intent);
	}

	public static void openActivity(Activity cxt, Intent intent) {
		startActivityWithSlide(cxt, intent);
	}

	public static void startIntent(Activity cxt, Intent intent) {
		startActivityWithSlide(cxt, intent);
	}

	public static void startFromActivity(Activity cxt, Intent intent) {
		startActivityWithSlide(cxt, intent);
	}

	public static void startFromFragment(Fragment fragment, Intent intent) {
		startActivityWithSlide(fragment.getActivity(), intent);
	}

	public static void startActivityWithIntent(Activity cxt, Intent intent) {
		startActivityWithSlide(cxt, intent);
	}

	public static void startLoginActivity(Activity cxt, Intent intent) {
		startActivityWithSlide(cxt, intent);
	}

	public static void openAddressForResult(Activity cxt, Intent intent, int requestCode) {
		startActivityForResultWithSlide(cxt, intent, requestCode);
	}

	public static void startForResult(Activity cxt, Intent intent, int requestCode) {
		startActivityForResultWithSlide(cxt, intent, requestCode);
	}

	public static void startActivityForResult(Activity cxt, Intent intent, int requestCode) {
		startActivityForResultWithSlide(cxt, intent, requestCode);
	}

	public static void finishWithAnimation(Activity activity) {
		finishWithBackAnimation(activity);
	}

	/**
	 * Ends the screen, telling the one that started it that it succeeded.
	 */
	public static void finishWithResult(Activity activity) {
		activity.setResult(Activity.RESULT_OK);
		finishActivity(activity);
	}

	/**
	 * The login screen, in place of the member login page that leads to it.
	 */
	public static void openLoginEntry(Activity activity) {
		HBRouter.open(activity, HBRouter.URL_SCHEME + "://bb/user/login");
		finishActivity(activity);
	}
}
