package com.valsaro.minebex.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.valsaro.android.labels.LabelsView;

/**
 * A shop name's labels: each label's text in its colour (the app's red when it names none).
 */
public class LabelViewFactory implements LabelsView.Labeler {

    @Override
    public CharSequence label(String text, String color, String bgColor) {
        SpannableString label = new SpannableString(text == null ? "" : text);
        label.setSpan(new ForegroundColorSpan(LabelConfig.parse(color, 0xFFFF4965)), 0, label.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return label;
    }
}
