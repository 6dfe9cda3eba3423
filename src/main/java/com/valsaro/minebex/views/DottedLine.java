/*
 * Draws a dashed line: horizontal, 1dp from the top, when the orientation attribute is 0, and
 * otherwise vertical along the left edge. The color defaults to a mid gray and the stroke width to
 * 1dp. The path length is whatever DensityUtils.getScreenLength returns, not the view size, and
 * the canvas clips the path to the view bounds.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.valsaro.minebex.base.R;
import com.valsaro.minebex.utils.DensityUtils;

public class DottedLine extends View {
    private int lineColor;
    private int orientation;
    private float lineSize;


    /**
     * Only the XML-inflation constructor is defined, so creating this view needs an AttributeSet.
     */
    public DottedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DottedLine);
        lineColor = a.getColor(R.styleable.DottedLine_line_color,
                Color.rgb(0x66, 0x66, 0x66));
        orientation = a.getInt(R.styleable.DottedLine_orientation, 0);
        lineSize = a.getDimension(R.styleable.DottedLine_line_size, DensityUtils.dp2px(getContext(), 1));
        a.recycle();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint, Path and DashPathEffect are built on every draw.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);

        Path p = new Path();
        if(orientation == 0) {
            p.moveTo(0, DensityUtils.dp2px(getContext(), 1));
            p.lineTo(DensityUtils.getScreenLength(getContext()), DensityUtils.dp2px(getContext(), 1));
        } else {
            // The vertical line runs at x=0, so half of the stroke width falls outside the view
            // and is clipped.
            p.moveTo(0, 0);
            p.lineTo(0, DensityUtils.getScreenLength(getContext()));
        }
        // 10px dashes with 10px gaps. line_size sets the stroke width.
        paint.setStrokeWidth(lineSize);
        // The four-entry array repeats one on/off pair, and phase 0 starts the path on a dash.
        PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 0);
        paint.setPathEffect(effects);
        canvas.drawPath(p, paint);
    }
}
