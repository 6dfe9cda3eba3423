/*
 * Feeds every touch to a ScaleGestureDetector, whose callback keeps a running zoom level and posts
 * the matching step onto the current image matrix around the fingers' focus. The zoom level and
 * matrix carry over from one gesture to the next.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user zooms with two fingers (1x to 4x, about the fingers' focus).
 */
public class PinchZoomImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private float maxScale = 4f;
    private final ScaleGestureDetector detector;

    public PinchZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the requested total zoom to 1..maxScale, then divides by the current zoom
                // to get this step; at 3x with maxScale 4, a gesture factor of 2 asks for 6x,
                // clamps to 4x, and gives a step of 4/3.
                float factor = Math.max(1f, Math.min(maxScale, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                matrix.set(getImageMatrix());
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always consumes the event, so the detector keeps getting the rest of the gesture.
        return true;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }
}
