/*
 * A ListView subclass with no behaviour of its own: its three constructors pass their arguments
 * straight to ListView, so it can be built in code or inflated from layout XML.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view of the app's list pages.
 */
public class MotionTrackListView extends ListView {

    public MotionTrackListView(Context context) {
        super(context);
    }

    public MotionTrackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionTrackListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
