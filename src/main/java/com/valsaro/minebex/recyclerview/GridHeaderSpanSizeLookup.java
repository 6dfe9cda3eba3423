/*
 * Grid span lookup that gives the header and footer positions of a BaseRecyclerViewAdapter the
 * full row width and every other position a single span. It reads the layout manager and adapter
 * from the RecyclerView on each call, so it follows a swapped adapter.
 */
package com.valsaro.minebex.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridHeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

    private RecyclerView recyclerView;

    public GridHeaderSpanSizeLookup(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getSpanSize(int position) {
        // The cast requires this lookup to be installed on a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof BaseRecyclerViewAdapter) {
            BaseRecyclerViewAdapter superAdapter = (BaseRecyclerViewAdapter) adapter;
            if (superAdapter.isHeaderPosition(position)) {
                return layoutManager.getSpanCount();
            } else if (superAdapter.isFooterPosition(position)) {
                return layoutManager.getSpanCount();
            }
        }
        // Data rows, and every position of any other adapter type, take one span.
        return 1;
    }

}
