package com.minebex.android.hbautumn.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbautumn.holder.AutumnViewHolder;

/**
 * Draws template cells with the screen's engine: a holder is made once, then bound to each
 * cell's template and data.
 */
public class AutumnAdapter {

    private final AutumnEngine engine;

    public AutumnAdapter(AutumnEngine engine) {
        this.engine = engine;
    }

    public static AutumnViewHolder createViewHolder(ViewGroup parent, String templateName) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        AutumnViewHolder holder = new AutumnViewHolder(container);
        holder.setTemplateName(templateName);
        return holder;
    }

    /**
     * Draws the holder's template with data; false (and an empty cell) when it cannot be drawn.
     */
    public boolean bindData(Object data, AutumnViewHolder holder) {
        ViewGroup container = (ViewGroup) holder.itemView;
        container.removeAllViews();
        View view = engine == null ? null : engine.createView(container, holder.getTemplateName(), data);
        if (view == null) {
            return false;
        }
        container.addView(view);
        return true;
    }
}
