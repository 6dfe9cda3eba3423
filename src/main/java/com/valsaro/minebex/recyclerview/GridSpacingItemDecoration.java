/*
 * Gives grid cells equal spacing by dividing the spacing across columns, so that a cell's right
 * part and its right neighbour's left part add up to one full space. The column is taken as
 * position modulo span count, which matches the layout only when each item spans one column. With
 * includeEdge the outer left, right, top and bottom edges also get a full space; without it, only
 * the gaps between cells do.
 */
package com.valsaro.minebex.recyclerview;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 等间距的二维分布
 * 可设置是否含边距
 * 适用于GridLayoutManager或StaggeredGridLayoutManager
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount;
        if (lm instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) lm).getSpanCount();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
        } else {
            spanCount = -1;
        }
        if (spanCount < 0)
            return;

        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // COMPLEX_UNIT_PX returns the value unchanged, so spacing is in pixels.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, spacing, view.getResources().getDisplayMetrics());
        // 按列均分间距，使相邻两列的右、左间距之和等于 space
        if (includeEdge) {
            // With space 30 and 3 columns, left/right come out as 30/10, 20/20 and 10/30.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            if (position < spanCount) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else {
            // The same case without edges gives 0/20, 10/10 and 20/0.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }
}
