/*
 * Draws a one-colour line after each child of a RecyclerView that uses a LinearLayoutManager.
 * getItemOffsets reserves thickness pixels below each item in vertical lists or to its right in
 * horizontal ones, and onDraw paints a rectangle into exactly that strip. The line is inset at its
 * start by offsetStart and at its end by offsetEnd. The drawable is built lazily on first use by
 * either callback, so its shape follows the orientation seen at that moment.
 */
package com.calnerex.beidai.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OcrDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int color;
    private Drawable divider;
    private int offsetStart;
    private int offsetEnd;
    private int thickness = 1;
    /**
     * Reused for every child's bounds so drawing allocates no Rect per frame.
     */
    private final Rect tempBounds = new Rect();

    public OcrDividerItemDecoration(Context context,int color,int thickness){
        this.color = color;
        this.thickness = thickness;
    }

    /**
     * Inset in pixels from the left edge in vertical lists or the top edge in horizontal ones; for
     * example, 36 moves a vertical line's left end from 0 to 36.
     */
    public void setOffsetStart(int offsetStart){
        this.offsetStart = offsetStart;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Other layout managers get no dividers drawn.
        if (parent.getLayoutManager() == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int orientation = ((LinearLayoutManager)parent.getLayoutManager()).getOrientation();
        // the divider depends on the layout orientation, so it is created lazily
        if (divider == null) {
            ensureDivider(orientation);
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * With clip-to-padding, a width of 1080, padding 16 on each side and offsetStart 36, the line
     * spans 52 to 1064 and the canvas is clipped to the padded area. Without it, the line spans 36
     * to 1080. save and restore keep the clip from affecting later drawing.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        if (parent.getLayoutManager().getClipToPadding()) {
            left = parent.getPaddingLeft() + offsetStart;
            right = parent.getWidth() - parent.getPaddingRight() - offsetEnd;
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0 + offsetStart;
            right = parent.getWidth() - offsetEnd;
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, tempBounds);
            // The line fills the last thickness pixels of the decorated bounds, the space
            // getItemOffsets reserved; adding the translation makes it follow animated children.
            // Bounds bottom 200, translation 0 and thickness 1 give a line from 199 to 200.
            final int bottom = tempBounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Mirrors drawVertical with the axes swapped: offsets shorten the line from the top and
     * bottom, and each line sits in the last intrinsic-width pixels at the child's decorated right
     * edge.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getLayoutManager().getClipToPadding()) {
            top = parent.getPaddingTop() + offsetStart;
            bottom = parent.getHeight() - parent.getPaddingBottom() - offsetEnd;
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0 + offsetStart;
            bottom = parent.getHeight() - offsetEnd;
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, tempBounds);
            final int right = tempBounds.right + Math.round(ViewCompat.getTranslationX(child));
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int orientation = ((LinearLayoutManager)parent.getLayoutManager()).getOrientation();

        // the divider depends on the layout orientation, so it is created lazily
        if (divider == null) {
            ensureDivider(orientation);
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the trailing edge gets space, matching the strip onDraw paints.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }


    /**
     * Builds the rectangle only when both colour and thickness are non-zero. Thickness becomes the
     * intrinsic height for vertical lists or the intrinsic width for horizontal ones.
     */
    private void ensureDivider(int orientation) {
        if (divider == null) {
            if (color != 0 && thickness != 0) {
                ShapeDrawable shape = new ShapeDrawable(new RectShape());
                shape.getPaint().setColor(color);
                if (orientation == LinearLayoutManager.VERTICAL) {
                    shape.setIntrinsicHeight(thickness);
                    divider = shape;
                } else {
                    shape.setIntrinsicWidth(thickness);
                    divider = shape;
                }
            }
        }
    }
}
