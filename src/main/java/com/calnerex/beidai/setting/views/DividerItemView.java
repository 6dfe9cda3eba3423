/*
 * A plain view in the page background colour, at least 10dp tall: at density 3.0 that is 30
 * pixels.
 */
package com.calnerex.beidai.setting.views;

import android.content.Context;
import android.view.View;

import com.calnerex.beidai.R;

/**
 * The gap between groups of rows.
 */
public class DividerItemView extends View {

    public DividerItemView(Context context) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.beidai_page_bg));
        setMinimumHeight((int) (10 * context.getResources().getDisplayMetrics().density));
    }
}
