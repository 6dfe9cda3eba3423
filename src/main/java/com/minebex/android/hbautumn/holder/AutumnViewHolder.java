/*
 * Stand-in for the autumn template renderer's cell holder (hbautumn), which is not in the build:
 * a row and the name of the template it shows.
 */
package com.minebex.android.hbautumn.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AutumnViewHolder extends RecyclerView.ViewHolder {

    private String templateName;

    public AutumnViewHolder(View itemView) {
        super(itemView);
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
