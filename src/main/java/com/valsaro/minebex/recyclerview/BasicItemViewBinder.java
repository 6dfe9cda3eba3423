package com.valsaro.minebex.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds what every data row of a BaseRecyclerViewAdapter shares, after the adapter bound the row
 * itself.
 */
public interface BasicItemViewBinder {

    void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);
}
