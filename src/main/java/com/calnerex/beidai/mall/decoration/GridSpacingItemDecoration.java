/*
 * Sets item offsets in a GridLayoutManager grid so that columns are parted by spacing while items
 * keep equal widths. Each cell's equal share of the parent is width/spanCount, and margin is how
 * much of that share must be given up. The left and right offsets of neighbours then add up to
 * spacing. The first row gets no top offset, and each later row gets spacing above it. The parent
 * must use a GridLayoutManager, because its layout params and span lookup are cast to that type.
 */
package com.calnerex.beidai.mall.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    /**
     * Records whether the most recently measured item was in the first column.
     */
    private boolean afterFirstColumn = false;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, with width 900, spacing 30 and 3 spans, itemWidth is (900-60)/3 = 280 and
        // margin is 300-280 = 20.
        int itemWidth = (int) ((parent.getWidth() - (float) spacing * (spanCount - 1)) / spanCount);
        int margin = (parent.getWidth() / spanCount) - itemWidth;

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        int position = layoutParams.getViewLayoutPosition();

        int spanSize = layoutParams.getSpanSize();

        int index = layoutParams.getSpanIndex();


        // This holds for first-row items, as long as each earlier item takes at least one span, so
        // only that row has no top gap.
        if (position <= index) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }


        // First column: no left offset. There is also no right offset when the item fills the
        // whole row; otherwise the right offset is margin, e.g. 20.
        if (index % spanCount == 0) {
            outRect.left = 0;
            if (index + spanSize == spanCount) {
                outRect.right = 0;
            } else {
                outRect.right = margin;
            }
            afterFirstColumn = true;
        } else if ((index + 1) % spanCount == 0) {
            afterFirstColumn = false;
            outRect.right = 0;
            outRect.left = margin;
        } else {
            // A middle column right after span index 0 gets left = spacing - margin, e.g. 30-20 =
            // 10. Together with the first column's right margin of 20, that makes a 30 gap.
            if (position > 0 && ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup()
                    .getSpanIndex(position - 1, spanCount) == 0) {
                afterFirstColumn = false;
                outRect.left = spacing - margin;
                // The second-to-last column takes spacing - margin on the right, so it pairs with
                // the last column's left margin to make spacing.
                if ((index + 2) % spanCount == 0) {
                    outRect.right = spacing - margin;
                } else {
                    outRect.right = spacing / 2;
                }

            } else {
                if ((index + 2) % spanCount == 0) {
                    afterFirstColumn = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing - margin;
                } else {
                    afterFirstColumn = false;
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            }
        }
        // Vertical gaps come only from the top offsets.
        outRect.bottom = 0;

    }
}
