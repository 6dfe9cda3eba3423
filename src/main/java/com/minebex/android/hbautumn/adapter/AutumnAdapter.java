/*
 * Stand-in for the autumn template renderer's cell adapter (hbautumn), which is not in the build:
 * a cell shows its template data's values as plain lines of text.
 */
package com.minebex.android.hbautumn.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbautumn.holder.AutumnViewHolder;

import java.util.Collection;
import java.util.Map;

public class AutumnAdapter {

    /** The engine renders nothing here: the cells are plain text. */
    public AutumnAdapter(AutumnEngine engine) {
    }

    public AutumnViewHolder createViewHolder(ViewGroup parent, String templateName) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AutumnViewHolder holder = new AutumnViewHolder(layout);
        holder.setTemplateName(templateName);
        return holder;
    }

    /**
     * Shows data (a map, a list, or one value) as lines of text; false when it holds nothing.
     */
    public boolean bindData(Object data, AutumnViewHolder holder) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        layout.removeAllViews();
        Collection<?> values = data instanceof Map ? ((Map<?, ?>) data).values()
                : data instanceof Collection ? (Collection<?>) data : null;
        if (values == null && data != null) {
            values = java.util.Collections.singletonList(data);
        }
        if (values == null || values.isEmpty()) {
            return false;
        }
        for (Object value : values) {
            TextView line = new TextView(layout.getContext());
            line.setTextColor(Color.BLACK);
            line.setText(String.valueOf(value));
            layout.addView(line);
        }
        return true;
    }
}
