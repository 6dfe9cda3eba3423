package com.calnerex.beidai.borrow.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 按子项尺寸测量，使recyclerview支持wrap_content
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {
    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int itemCount = state.getItemCount();
        if (0 == itemCount) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            int wid = 0;
            int hei = 0;
            // Orientation 1 is vertical. For horizontal, widths add up and are capped at the spec
            // size. Height is the tallest item, or the spec size when that is 0 or reaches it
            // and the height spec is not unspecified.
            // Three items 100 px wide and 40/60/50 px tall with spec width 250 give 250 × 60.
            if (this.getOrientation() != LinearLayoutManager.VERTICAL) {
                for (int i = itemCount - 1; i >= 0; i--) {
                    // Creates and measures every item, so the cost grows with the whole list and
                    // not just the visible part.
                    View view = recycler.getViewForPosition(i);
                    if (null != view) {
                        measureChild(view, widthSpec, heightSpec);
                        wid += view.getMeasuredWidth();

                        if (hei < view.getMeasuredHeight()) {
                            hei = view.getMeasuredHeight();
                        }
                    }
                }

                if (wid > View.MeasureSpec.getSize(widthSpec)) {
                    wid = View.MeasureSpec.getSize(widthSpec);
                }

                int heightSize = View.MeasureSpec.getSize(heightSpec);
                if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED
                        && (hei == 0 || hei >= heightSize)) {
                    hei = heightSize;
                }
            } else {
                for (int i = itemCount - 1; i >= 0; i--) {
                    View view = recycler.getViewForPosition(i);
                    if (null != view) {
                        measureChild(view, widthSpec, heightSpec);
                        hei += view.getMeasuredHeight();
                    }
                }

                // In vertical mode the height is the uncapped sum, and the width fills the spec.
                wid = View.MeasureSpec.getSize(widthSpec);
            }

            this.setMeasuredDimension(wid, hei);
        }
    }
}
