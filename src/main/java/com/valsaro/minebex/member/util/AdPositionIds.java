package com.valsaro.minebex.member.util;

import android.support.v4.util.SparseArrayCompat;

public class AdPositionIds {
	/**
	 * Filled once in the static block below, before any reader can see it.
	 */
	public static SparseArrayCompat<String> adPositions = new SparseArrayCompat<String>();// ad position id -> ad key
	public static int[] noAdIds = {};

	static {
		adPositions.put(180, "account_popup_ads");
		adPositions.put(234, "my_top_banners");
		adPositions.put(422, "big_promotion_ad_shortcuts");
		adPositions.put(441, "register_v57_ads");
		adPositions.put(605, "sbeibei_605s");
	}
}
