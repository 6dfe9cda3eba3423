/*
 * Builds styled label text: label pads the text and spans all of it with a text colour and a
 * ground colour, each read by parse, which LabelViewFactory shares.
 */
package com.valsaro.minebex.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.valsaro.android.labels.LabelsView;

/**
 * A product title's labels: each label's text in its colour on its ground (white on the app's red
 * when the label names none).
 */
public class LabelConfig implements LabelsView.Labeler {

    @Override
    public CharSequence label(String text, String color, String bgColor) {
        // The spaces give the ground colour a margin on each side of the text.
        SpannableString label = new SpannableString(" " + (text == null ? "" : text) + " ");
        label.setSpan(new ForegroundColorSpan(parse(color, Color.WHITE)), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        label.setSpan(new BackgroundColorSpan(parse(bgColor, 0xFFFF4965)), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return label;
    }

    static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            // A leading # is added when missing, so "ff0000" parses like "#ff0000"; a value that
            // still fails falls back.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
