/*
 * Measures as a square: the height spec is replaced by an EXACTLY spec equal to the width offered
 * by the parent, and RoundedImageView then measures with it.
 */
package com.calnerex.beidai.views;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.RoundedImageView;

public class HEqWImgeView extends RoundedImageView {
    public HEqWImgeView(Context context) {
        super(context);
    }

    public HEqWImgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HEqWImgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a parent that offers 120 px of width gives a 120 px exact height, whatever
        // height the layout asked for.
        int newHeight = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeight);
    }
}
