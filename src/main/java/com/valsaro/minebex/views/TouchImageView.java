package com.valsaro.minebex.views;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user zooms with two fingers up to the maximum zoom, or by a double tap to the
 * double-tap zoom and back; taps go to the double-tap listener.
 */
public class TouchImageView extends ImageView {

    private float maxZoom = 3f;
    private float doubleTapZoom = 2f;
    private float scale = 1f;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomTo(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null && doubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                zoomTo(scale > 1f ? 1f : doubleTapZoom, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setDoubleTapZoom(float doubleTapZoom) {
        this.doubleTapZoom = doubleTapZoom;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public float getCurrentZoom() {
        return scale;
    }

    private void zoomTo(float target, float focusX, float focusY) {
        target = Math.max(1f, Math.min(maxZoom, target));
        if (target == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postScale(target / scale, target / scale, focusX, focusY);
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        scale = target;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || true;
    }
}
