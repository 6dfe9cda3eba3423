package com.valsaro.minebex.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user zooms with two fingers up to the maximum zoom, or by a double tap to the
 * double-tap zoom and back; taps go to the double-tap listener. A crop view (setCropBounds) sets
 * its own zoom, relative to the image fitted to the view's width, and reads back which part of
 * the image its crop window covers.
 */
public class TouchImageView extends ImageView {

    private float maxZoom = 3f;
    private float doubleTapZoom = 2f;
    private float scale = 1f;
    private float minZoom = 1f;
    private RectF cropBounds;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    /**
     * The window (in view pixels) whose part of the image getCropRect gives.
     */
    public void setCropBounds(RectF bounds) {
        this.cropBounds = new RectF(bounds);
    }

    /**
     * Shows the image at zoom times its width-fitted size, centred in the view.
     */
    public void setZoom(float zoom) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        float fit = getWidth() / (float) drawable.getIntrinsicWidth();
        float s = fit * zoom;
        Matrix matrix = new Matrix();
        matrix.postScale(s, s);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * s) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * s) / 2f);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        scale = zoom;
    }

    /**
     * The part of the image under the crop window (the whole view if none is set), as fractions
     * 0..1 of the image's width and height.
     */
    public RectF getCropRect() {
        Drawable drawable = getDrawable();
        RectF window = cropBounds != null ? cropBounds : new RectF(0, 0, getWidth(), getHeight());
        if (drawable == null) {
            return new RectF(0, 0, 1, 1);
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(image);
        if (image.width() <= 0 || image.height() <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        return new RectF(
                Math.max(0f, (window.left - image.left) / image.width()),
                Math.max(0f, (window.top - image.top) / image.height()),
                Math.min(1f, (window.right - image.left) / image.width()),
                Math.min(1f, (window.bottom - image.top) / image.height()));
    }

    private void zoomTo(float target, float focusX, float focusY) {
        target = Math.max(Math.min(1f, minZoom), Math.min(maxZoom, target));
        if (target == 1f && cropBounds == null) {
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
