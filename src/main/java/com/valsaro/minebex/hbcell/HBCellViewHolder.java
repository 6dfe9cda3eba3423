package com.valsaro.minebex.hbcell;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * The holder of a cell's row: the cell makes the view and binds each item.
 */
public class HBCellViewHolder extends RecyclerView.ViewHolder {

    private final HBCell cell;

    public HBCellViewHolder(Context context, ViewGroup parent, HBCell cell, Map extras) {
        super(cell.createView(context != null ? context : parent.getContext(), parent, extras));
        this.cell = cell;
    }

    @SuppressWarnings("unchecked")
    public void bind(Object item, int position) {
        cell.bind(item, position);
    }
}
