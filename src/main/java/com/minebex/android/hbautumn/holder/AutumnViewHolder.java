package com.minebex.android.hbautumn.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A template cell's view: a container AutumnAdapter draws the named template into.
 */
public class AutumnViewHolder extends RecyclerView.ViewHolder {

    private String templateName;

    public AutumnViewHolder(View itemView) {
        super(itemView);
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateName() {
        return templateName;
    }
}
