package com.calnerex.beidai.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable piece of text that calls its listener; it keeps the colour the text already has and
 * draws no underline.
 */
public class LinkSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    public LinkSpan(Context context, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
