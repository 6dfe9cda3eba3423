/*
 * Draws a solid divider after each child of a RecyclerView laid out by a LinearLayoutManager, and
 * reserves matching space for it through item offsets. The divider is a coloured rectangle built
 * lazily by whichever of onDraw or getItemOffsets runs first, using the orientation seen at that
 * moment, and it is cached from then on. A colour or size of zero means no divider is ever built,
 * so nothing is drawn and every offset is zero. insetStart and insetEnd shorten the divider across
 * the scroll axis.
 */
package com.calnerex.beidai.ocr;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Stays null until initDivider runs, and stays null for good when color or dividerSize is
     * zero; every use below checks for that.
     */
    private  Drawable divider;
    /**
     * Thickness in pixels, used as the drawable's intrinsic height or width depending on
     * orientation.
     */
    private int dividerSize = 1;
    /**
     * Reused for each child in onDraw, so drawing does not allocate a Rect per child.
     */
    private final Rect bounds = new Rect();
    @ColorInt
    private int color;
    /**
     * Package-visible with no setter here; it trims the left end for vertical lists and the top
     * end for horizontal ones.
     */
    int insetStart = 0 ;
    private int insetEnd = 0;

    public DividerItemDecoration(@ColorInt int color, int dividerSize){
        this.color = color;
        this.dividerSize = dividerSize;
    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Other layout managers get no drawing at all.
        if(parent.getLayoutManager() == null || !(parent.getLayoutManager() instanceof  LinearLayoutManager) ){
            return ;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int orientation = layoutManager.getOrientation();
        if(divider == null){
            initDivider(orientation);
        }
        // no divider is created for a zero color or size
        if(divider == null){
            return;
        }
        if(orientation == LinearLayoutManager.VERTICAL){
            // clipRect below changes the canvas state, so it is saved here and restored after the
            // loop.
            c.save();
            int left;
            int right;
            // With clipToPadding, the divider starts and ends inside the padding, e.g. a width of
            // 1080 with padding 16 on each side and no insets gives left 16 and right 1064.
            if (parent.getLayoutManager().getClipToPadding()){
                left = parent.getPaddingLeft() + insetStart;
                right = parent.getWidth() - parent.getPaddingRight() - insetEnd;
                c.clipRect(left,parent.getPaddingTop(),right,parent.getHeight() - parent.getPaddingBottom());
            }else {
                left = 0 + insetStart;
                right = parent.getWidth()  - insetEnd;
            }
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                // The decorated bottom already includes the strip reserved by getItemOffsets, and
                // translationY keeps the divider with a moving child, e.g. a bottom of 300 with
                // size 2 draws from 298 to 300.
                final int bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            c.restore();
        }else {
            c.save();
            final int top;
            final int bottom;
            // In horizontal lists the insets trim top and bottom, and the clip uses those trimmed
            // edges.
            if (parent.getLayoutManager().getClipToPadding()) {
                top = parent.getPaddingTop() + insetStart;
                bottom = parent.getHeight() - parent.getPaddingBottom() - insetEnd;
                c.clipRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                top = 0 + insetStart;
                bottom = parent.getHeight() - insetEnd;
            }
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                // Same as the vertical case but on the right edge: a right of 500 with size 2
                // draws from 498 to 500.
                final int right = bounds.right + Math.round(ViewCompat.getTranslationX(child));
                final int left = right - divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the offset, including the last one.
        int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        if(divider == null){
            initDivider(orientation);
        }
        if(divider == null){
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation ==  LinearLayoutManager.VERTICAL){
            // Space goes only below the item in vertical lists and only to its right in horizontal
            // ones, which matches where onDraw paints.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }


    // builds a solid rectangle divider sized along the list's orientation
    private void initDivider(int orientation){
        // The null check keeps the first drawable, so a later orientation change does not rebuild
        // it.
        if(divider == null && color!=0 && dividerSize!=0){
            final ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
            shapeDrawable.getPaint().setColor(color);
            if (orientation == LinearLayoutManager.VERTICAL) {
                shapeDrawable.setIntrinsicHeight(dividerSize);
            } else {
                shapeDrawable.setIntrinsicWidth(dividerSize);
            }
            divider = shapeDrawable;
        }
    }






}
