/*
 * Copies the view's text, adds one clickable span and sets it back, with a movement method so taps
 * on the text reach the span.
 */
package com.valsaro.minebex.utils;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Turns the characters start to end of a text view's text into a link that opens intent.
 */
public class LinkSpanUtils {

    public static void setLink(final Intent intent, TextView view, int start, int end) {
        CharSequence text = view.getText();
        // An empty or out-of-range span leaves the view untouched; for example, start 5 with end 5
        // does nothing.
        if (text == null || start < 0 || end > text.length() || start >= end) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                widget.getContext().startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
