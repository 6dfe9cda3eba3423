package com.valsaro.minebex.recyclerview.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Position helpers that work for every support layout manager.
 */
public class RecyclerViewUtils {

    /**
     * Adapter position of the last visible row, or RecyclerView.NO_POSITION when nothing shows.
     * For a staggered grid this is the largest over all spans.
     */
    public static int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = RecyclerView.NO_POSITION;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
            return layoutManager.getPosition(lastChild);
        }
        return RecyclerView.NO_POSITION;
    }
}
