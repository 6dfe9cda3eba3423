package com.valsaro.minebex.member.util;

import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class DialogLinkHelper {

	abstract static class BaseLinkSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Keeps the link colour from super but drops the underline.
			ds.setUnderlineText(false);
		}
	}

	public static void linkDialog(final Dialog dialog, TextView textView,
			int start, int end) {
		// start and end index into the current text and must satisfy 0 <= start <= end <= length,
		// or setSpan throws.
		SpannableString ss = new SpannableString(textView.getText());
		BaseLinkSpan span = new BaseLinkSpan() {
			@Override
			public void onClick(View widget) {
				dialog.show();
			}
		};
		ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
		// Without LinkMovementMethod the span draws but clicks never reach onClick.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
