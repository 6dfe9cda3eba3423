package com.minebex.android.hbautumn.holder;

import android.view.View;

import android.support.v7.widget.RecyclerView;

/**
 * A template cell's view: a container AutumnAdapter draws the named template into (a support
 * library holder, as the member pages' binders hold it).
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
