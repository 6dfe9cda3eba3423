package com.valsaro.minebex.member.util;

import android.support.v4.f.n;

public class AdPositionIds {
	/**
	 * Filled once in the static block below, before any reader can see it.
	 */
	public static n<String> adPositions = new n<String>();// ad position id -> ad key
	public static int[] noAdIds = {};

	static {
		adPositions.b(180, "account_popup_ads");
		adPositions.b(234, "my_top_banners");
		adPositions.b(422, "big_promotion_ad_shortcuts");
		adPositions.b(441, "register_v57_ads");
		adPositions.b(605, "sbeibei_605s");
	}
}
