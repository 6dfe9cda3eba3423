/*
 * Finds phone numbers with one pattern and wraps each match in a clickable span that hands the
 * matched text to the listener; a null listener makes taps do nothing.
 */
package com.valsaro.minebex.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a text with its phone numbers as links that tell the listener which number was tapped.
 */
public class LinkifyUtils {

    /**
     * Matches 3 or 4 digits, an optional dash and 7 or 8 digits; or 11 digits starting with 1; or
     * dashed groups of 3, 3 and 4 digits.
     */
    private static final Pattern PHONE = Pattern.compile("\\d{3,4}-?\\d{7,8}|1\\d{10}|\\d{3}-\\d{3}-\\d{4}");

    public interface OnLinkClickListener {
        void onLinkClick(String href);
    }

    public static void linkify(TextView view, String text, final OnLinkClickListener listener) {
        if (text == null) {
            view.setText(null);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = PHONE.matcher(text);
        boolean linked = false;
        while (matcher.find()) {
            final String phone = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClick(phone);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linked = true;
        }
        view.setText(spannable);
        // Only set when a number was found, so a text without numbers keeps the view's current
        // movement method.
        if (linked) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
