/*
 * Draws a filled triangle with its apex at the top centre and its base along the bottom edge, in
 * one fixed color.
 */
package com.calnerex.beidai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 三角形view
 */

public class TriangleView extends View {

    private Path path;
    private Paint paint;

    public TriangleView(Context context) {
        super(context);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped until layout has given the view a width, so the path is never built
        // from a zero size.
        if (getWidth() == 0) return;

        // The path is built once from the size at the first draw and reused after that. For a 40
        // by 20 view, the points are (20,0), (40,20) and (0,20). Integer division puts the apex of
        // a 41 px wide view at x 20.
        if (path == null) {
            path = new Path();
            path.moveTo(getWidth() / 2, 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.close();
        }

        // The paint is also created lazily and reused, so no objects are allocated on later draws.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#ffd600"));
        }

        canvas.drawPath(path, paint);
    }
}
