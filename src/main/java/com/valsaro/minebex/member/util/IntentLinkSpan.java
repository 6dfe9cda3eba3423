package com.valsaro.minebex.member.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valsaro.minebex.member.R;

final class IntentLinkSpan extends DialogLinkHelper.BaseLinkSpan {
	Intent intent;

	protected IntentLinkSpan() {
	}

	@Override
	public void onClick(View widget) {
		// intent must be set before the span can be clicked.
		widget.getContext().startActivity(intent);
		// The transition applies only to Activity contexts, right after startActivity.
		if (widget.getContext() instanceof Activity) {
			((Activity) widget.getContext()).overridePendingTransition(
					R.anim.member_anim_enter_from_bottom, R.anim.hold);
		}
	}
}
