package com.valsaro.minebex.views;

import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

public final class PullDownWindow extends PopupWindow {

    /**
     * Subclasses construct holders without an item view.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        protected MyViewHolder() {
            super(null);
        }

    }

}
