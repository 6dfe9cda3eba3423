/*
 * Draws a progress ring. setProgress stores a percentage capped at 100 and requests a redraw.
 * onDraw strokes an arc that starts at the top (-90 degrees) and sweeps clockwise in proportion to
 * that percentage, inset by the stroke width inside the measured bounds.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private Paint paint;

    private float progress;
    private  float sweepAngle;

    public CircleProgressView(Context context) {
        super(context);
        initPaint();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stroke width in pixels. It is also the inset of the arc rectangle, which keeps the whole
     * stroke inside the view.
     */
    private final float strokeWidth = 5.0f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);    //设置画笔抗锯齿
        paint.setStrokeWidth(strokeWidth);    //设置空心的边框宽度  
        paint.setStyle(Paint.Style.STROKE);//设置空心  
        paint.setColor(Color.parseColor("#eb613c"));
        int centreX = getMeasuredWidth() / 2;
        int centreY = getMeasuredHeight() / 2;
        // centreX*2 and centreY*2 come from integer halves, so an odd measured size loses one
        // pixel.
        RectF rect = new RectF(strokeWidth, strokeWidth, centreX * 2 - strokeWidth, centreY * 2 - strokeWidth);

        // 根据进度画圆弧
        sweepAngle = (progress / 100f) * 360;
        // For example, progress 25 gives a 90-degree arc from 12 o'clock to 3 o'clock.
        canvas.drawArc(rect, -90f, sweepAngle, false, paint);
        invalidate();
    }

    /**
     * Values over 100 become 100, while negative values are stored as given. Returns the value
     * actually stored.
     */
    public float setProgress(float progress) {
        if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        postInvalidate();
        return this.progress;
    }
}
