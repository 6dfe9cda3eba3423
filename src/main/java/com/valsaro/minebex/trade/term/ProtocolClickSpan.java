package com.valsaro.minebex.trade.term;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in the agreement text: a tap runs its listener; the text keeps its colour, unlined.
 */
final class ProtocolClickSpan extends ClickableSpan {
    private final View.OnClickListener listener;

    ProtocolClickSpan(Context context, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
