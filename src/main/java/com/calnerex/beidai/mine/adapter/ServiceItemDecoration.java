/*
 * Decorates a RecyclerView with one faint line along its top edge and adds 10dp of space above the
 * first item and below the last.
 */
package com.calnerex.beidai.mine.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.utils.DensityUtils;

public class ServiceItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;

    public ServiceItemDecoration() {
        paint = new Paint();
        // ARGB value: black with alpha 0x15, about 8% opacity, which gives a faint one-pixel line.
        paint.setColor(0x15000000);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs for the whole list rather than per item, so this draws a single line at y=0
        // across the width inside the left and right padding, beneath the items.
        c.drawLine(parent.getPaddingLeft(), 0, parent.getWidth() - parent.getPaddingRight(), 0, paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A one-item list passes both checks and gets both the top and bottom space; the second
        // check assumes an adapter is set.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = DensityUtils.dp2px(10.0F);
        }
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = DensityUtils.dp2px(10.0F);
        }
    }
}
