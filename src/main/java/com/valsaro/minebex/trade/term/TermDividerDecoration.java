/*
 * Reserves room below each row in getItemOffsets, or to its right when orientation isn't 1. onDraw
 * then paints a rectangle of that thickness into that room. The line therefore sits in its own gap
 * and never over a row. The Paint is built once and reused on every draw.
 */
package com.valsaro.minebex.trade.term;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * A thin line of a colour under each row of the term list (orientation 1: vertical list), inset by
 * margin on both sides.
 */
final class TermDividerDecoration extends RecyclerView.ItemDecoration {
    int orientation = 1;
    /**
     * This is used only for vertical lists, and at 0 the line runs from padding to padding.
     */
    int margin;
    private final int height;
    private final Paint paint = new Paint();

    TermDividerDecoration(int color, int height) {
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                // For example, with width 1080, no padding, margin 30 and height 2, the line spans
                // x 30 to 1050, from the row's bottom to 2 pixels below it.
                c.drawRect(parent.getPaddingLeft() + margin, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - margin, child.getBottom() + height, paint);
            } else {
                // For a horizontal list the line fills the gap right of each child at the child's
                // full height, with no margin.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + height, child.getBottom(), paint);
            }
        }
    }
}
