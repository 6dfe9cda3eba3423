/*
 * Wraps a page name and tells, by exact string match, whether it names the pay refresh page or the
 * cart refresh page.
 */
package com.valsaro.minebex.pay.event;

import android.text.TextUtils;

public class RefreshPageCheck {

	private String pageName;


	public RefreshPageCheck(String cls) {
		pageName = cls;
	}

	public boolean isPayRefreshPage() {
		if (TextUtils.equals(pageName, "kPayRefreshPage")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCartRefreshPage() {
		if (TextUtils.equals(pageName, "kCartRefreshPage")) {
			return true;
		} else {
			return false;
		}
	}

}
