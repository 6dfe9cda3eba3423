/*
 * Draws a faint one-pixel line across the list's padded width. It also adds 10 dp of space above
 * the first item and below the last one.
 */
package com.calnerex.beidai.mine.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsaro.minebex.utils.DensityUtils;

public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();

    public ItemDividerDecoration() {
        // The ARGB alpha of 0x15 on black gives a faint grey.
        paint.setColor(0x15000000);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        float pl = parent.getPaddingLeft();
        float pw = parent.getWidth() - parent.getPaddingRight();

        // The line is drawn at y = 0 of the list canvas once per draw pass, so it sits at the
        // list's top edge rather than between items.
        c.drawLine(pl, 0, pw, 0, paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = DensityUtils.dp2px(10.0F);
        }
        // A single-item list gets both the top and the bottom offset.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = DensityUtils.dp2px(10.0F);
        }
    }
}
