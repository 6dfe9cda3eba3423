/*
 * Shows a list of strings as tappable labels that wrap onto new lines, and hands the tapped string
 * to a listener. setLabels only stores the strings and the listener; nothing is drawn until show
 * rebuilds the label views from them.
 */
package com.valsaro.minebex.order.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.valsaro.minebex.corebusiness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The past searches as labels that wrap over lines; a tap on one searches it again.
 */
public class HistoryLabelView extends FlexboxLayout {

    public interface OnLabelClickListener {
        void onClick(String label);
    }

    private final List<String> labels = new ArrayList<>();
    private OnLabelClickListener listener;

    public HistoryLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    /**
     * Copies the strings into the view's own list, so later changes to the caller's list reach the
     * screen only through another setLabels and show.
     */
    public void setLabels(List<String> labels, OnLabelClickListener listener) {
        this.labels.clear();
        this.labels.addAll(labels);
        this.listener = listener;
    }

    public void show() {
        // Drops the labels from any earlier show, so calling it twice does not double them.
        removeAllViews();
        for (final String label : labels) {
            // Inflated with attachToRoot false so the label gets this layout's params, but it is
            // added only once, by addView below.
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.order_search_history_label, this, false);
            view.setText(label);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so a later setLabels also
                    // redirects taps on labels already shown.
                    if (listener != null) {
                        listener.onClick(label);
                    }
                }
            });
            addView(view);
        }
    }
}
