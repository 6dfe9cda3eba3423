package com.valsaro.minebex.member.util;

import android.app.Activity;
import android.content.Intent;

import com.valsaro.minebex.member.address.activity.AddressActivity;
import com.valsaro.minebex.utils.PageNavigator;

public class AddressRouter extends PageNavigator {

	/**
	 * 打开地址管理
	 */
	public static void openAddress(Activity cxt) {
		// address_type is passed through to AddressActivity as given.
		Intent intent = new Intent(cxt, AddressActivity.class);
		intent.putExtra("address_type", 1);
		startActivityWithSlide(cxt, intent);
	}
}
