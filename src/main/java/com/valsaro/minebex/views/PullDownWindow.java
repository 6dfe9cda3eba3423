/*
 * Popup window class whose only member is a nested RecyclerView holder; its protected constructor
 * limits creation to subclasses and same-package code.
 */
package com.valsaro.minebex.views;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

public final class PullDownWindow extends PopupWindow {

    /**
     * Subclasses construct holders with their item view.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        protected MyViewHolder(View itemView) {
            super(itemView);
        }

    }

}
