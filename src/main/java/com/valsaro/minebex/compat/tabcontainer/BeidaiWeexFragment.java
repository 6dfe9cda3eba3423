/*
 * Fragment that adds nothing to the fragment it extends; onDestroyView only calls super.
 */
package com.valsaro.minebex.compat.tabcontainer;

import com.valsaro.minebex.weex.WXDevFragment;

/**
 * <p/>WeexFragment
 */
public class BeidaiWeexFragment extends WXDevFragment {

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
