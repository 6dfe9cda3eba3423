/*
 * An ImageView that passes its width measure spec as the height spec as well, so both axes share
 * one constraint; an exact 200px width yields a 200px height.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;


/**
 * An image as high as it is wide.
 */
public class SquareRoundedImageView extends ImageView {

    public SquareRoundedImageView(Context context) {
        super(context);
    }

    public SquareRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
