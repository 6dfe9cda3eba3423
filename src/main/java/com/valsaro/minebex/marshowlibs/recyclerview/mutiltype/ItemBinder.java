package com.valsaro.minebex.marshowlibs.recyclerview.mutiltype;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the rows of one item type of a MultiTypeAdapter; position is the row it last bound.
 */
public abstract class ItemBinder {

    public int position;

    public abstract RecyclerView.ViewHolder createViewHolder();
}
