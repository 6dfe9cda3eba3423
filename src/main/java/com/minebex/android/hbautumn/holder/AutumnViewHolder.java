package com.minebex.android.hbautumn.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
