/*
 * Draws one bitmap fitted to the view, pans it with one finger and pinch-zooms it with two, and
 * overlays a fixed white square outline inset 40 dp from the left and right edges and centred
 * vertically. Touch handling only records deltas, scale and mode, then invalidates; onDraw chooses
 * a draw routine by mode, and each routine rebuilds the matrix from the shared offset and scale
 * fields and writes the new offsets back. Only drawInitial sets baseScale, which bounds zooming to
 * a quarter to four times it. mode is never set back to MODE_NONE, so a later bitmap is drawn with
 * the current offset and scale.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valsaro.minebex.utils.DensityUtils;

public class ZoomImageView extends View {

    /**
     * Reused for every draw and reset before each transform is built.
     */
    private Matrix matrix = new Matrix();
    private Bitmap bitmap;

    /**
     * -1 marks that no earlier point is held, so the next move starts a new pan.
     */
    private float lastX = -1, lastY = -1;
    private static final int MODE_NONE = 1, MODE_ZOOM_IN = 2, MODE_ZOOM_OUT = 3, MODE_PAN = 4;
    private int mode = MODE_NONE;
    private Paint paint = new Paint();

    /**
     * Pending pan offset since the last draw; drawPanned uses it and sets it back to zero.
     */
    private float deltaX, deltaY;
    // 视图宽高和初始图片缩放比例
    private int viewWidth, viewHeight;
    private float baseScale;
    // 保存最近一次操作图片的偏移量和缩放
    private float transX, transY;
    /**
     * Midpoint between the two fingers in view coordinates, the focus of the zoom.
     */
    private float midX, midY;
    private float scale;
    /**
     * Change in finger distance for the current move; drawZoomed applies it to the offsets and
     * then sets it back to 1.
     */
    private float scaleRatio;
    private double lastDistance;

    /**
     * Displayed image size after the last draw; zooming uses it to choose between centring and
     * edge clamping.
     */
    private float imageWidth;
    private float imageHeight;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes change only on layout and stay 0 before the first layout.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                lastX = -1;
                lastY = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Going from two fingers to one clears the last point, so the remaining finger
                // does not jump the pan by the distance between fingers.
                if (event.getPointerCount() == 2) {
                    lastX = -1;
                    lastY = -1;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Base distance for the pinch, taken when the second finger goes down.
                    lastDistance = pointerDistance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // 单滑
                    float x = event.getX();
                    float y = event.getY();
                    // The first move after a reset seeds the last point, so it pans by zero.
                    if (lastX == -1 && lastY == -1) {
                        lastX = x;
                        lastY = y;
                    }
                    mode = MODE_PAN;
                    deltaX = x - lastX;
                    deltaY = y - lastY;
                    invalidate();
                    lastX = x;
                    lastY = y;
                } else if (event.getPointerCount() == 2) {
                    // 双指缩放
                    updateMidpoint(event);
                    double distance = pointerDistance(event);
                    if (distance > lastDistance) {
                        mode = MODE_ZOOM_IN;
                    } else {
                        mode = MODE_ZOOM_OUT;
                    }
                    // A pinch that pushes further past a limit is ignored, and lastDistance stays
                    // unchanged until the direction turns.
                    if (!((mode == MODE_ZOOM_IN && scale < baseScale * 4) ||
                            (mode == MODE_ZOOM_OUT && scale > baseScale / 4))) {
                        break;
                    }
                    // Fingers moving from 200 to 220 px apart give a ratio of 1.1, which takes a
                    // scale of 1.0 to 1.1, capped to the range checked below.
                    scaleRatio = (float) (distance / lastDistance);
                    scale *= scaleRatio;
                    if (scale > baseScale * 4) {
                        scale = baseScale * 4;
                    } else {
                        if (scale < baseScale / 4) {
                            scale = baseScale / 4;
                        }
                    }
                    invalidate();
                    lastDistance = distance;
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            case MODE_NONE:
                drawInitial(canvas);
                // The square spans from 40 dp to width minus 40 dp; on a 1080 px view where 40 dp
                // is 120 px, each side is 840 px, centred on half the view height.
                canvas.drawRect(new RectF(DensityUtils.dip2px(getContext(), 40.0F), viewHeight / 2 - ((viewWidth - DensityUtils.dip2px(getContext(), 80.0F)) / 2), viewWidth - DensityUtils.dip2px(getContext(), 40.0F),
                        viewHeight / 2 + ((viewWidth - DensityUtils.dip2px(getContext(), 80.0F)) / 2)), paint);
                break;
            case MODE_PAN:
                drawPanned(canvas);
                canvas.drawRect(new RectF(DensityUtils.dip2px(getContext(), 40.0F), viewHeight / 2 - ((viewWidth - DensityUtils.dip2px(getContext(), 80.0F)) / 2), viewWidth - DensityUtils.dip2px(getContext(), 40.0F),
                        viewHeight / 2 + ((viewWidth - DensityUtils.dip2px(getContext(), 80.0F)) / 2)), paint);
                break;
            case MODE_ZOOM_IN:
            case MODE_ZOOM_OUT:
                drawZoomed(canvas);
                canvas.drawRect(new RectF(DensityUtils.dip2px(getContext(), 40.0F), viewHeight / 2 - ((viewWidth - DensityUtils.dip2px(getContext(), 80.0F)) / 2), viewWidth - DensityUtils.dip2px(getContext(), 40.0F),
                        viewHeight / 2 + ((viewWidth - DensityUtils.dip2px(getContext(), 80.0F)) / 2)), paint);
                break;
        }
    }

    /**
     * Zooms around the finger midpoint: the new offset is old × ratio + mid × (1 − ratio). With
     * transX −100, midX 500 and ratio 1.2, nx is −120 − 100 = −220, which keeps the image point
     * under the fingers in place.
     */
    private void drawZoomed(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float nx = 0, ny = 0;
        float nw = bitmap.getWidth() * scale;
        float nh = bitmap.getHeight() * scale;
        matrix.reset();
        matrix.postScale(scale, scale);
        // The check uses the width from the previous draw; an image narrower than the view is
        // centred, not anchored to the fingers.
        if (imageWidth < viewWidth) {
            nx = (viewWidth - nw) / 2;
        } else {
            nx = transX * scaleRatio + midX * (1 - scaleRatio);
            // Clamps so no gap shows at the left or right edge; with a 1000 px view and a 1500 px
            // image, nx stays between −500 and 0.
            if (nx > 0) {
                nx = 0;
            } else if (viewWidth - nx > nw) {
                nx = viewWidth - nw;
            }
        }
        if (imageHeight < viewHeight) {
            ny = (viewHeight - nh) / 2;
        } else {
            ny = transY * scaleRatio + midY * (1 - scaleRatio);
            if (ny > 0) {
                ny = 0;
            } else if (viewHeight - ny > nh) {
                ny = viewHeight - nh;
            }
        }
        matrix.postTranslate(nx, ny);
        transX = nx;
        transY = ny;
        // Resetting the ratio keeps a redraw without a new pinch from scaling the offsets again.
        scaleRatio = 1;
        imageWidth = nw;
        imageHeight = nh;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Adds the pending delta to the stored offset at the current scale, with no clamping to the
     * edges.
     */
    private void drawPanned(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        matrix.reset();
        float nx = transX + deltaX;
        float ny = transY + deltaY;
        matrix.postScale(scale, scale);
        matrix.postTranslate(nx, ny);
        transX = nx;
        transY = ny;
        deltaX = 0;
        deltaY = 0;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Fits the bitmap at first display and sets baseScale, the reference point for the zoom
     * limits.
     */
    private void drawInitial(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        matrix.reset();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // An image that already fits is centred at its natural size with a scale of 1.
        if (width <= viewWidth && height <= viewHeight) {
            float nx = (viewWidth - bitmap.getWidth()) / 2.0f;
            float ny = (viewHeight - bitmap.getHeight()) / 2.0f;
            matrix.postTranslate(nx, ny);
            transX = nx;
            transY = ny;
            baseScale = 1;
            scale = 1;
            imageWidth = width;
            imageHeight = height;
        } else {
            float ny = 0, nx = 0;
            // Compares aspect ratios by cross-multiplying in long so large sizes can't overflow
            // int; a 4000×3000 image in a 1000×2000 view gives 8,000,000 against 3,000,000, so it
            // is fitted to the width at 0.25 and ny is (2000 − 750) / 2 = 625.
            if ((long) width * viewHeight > (long) height * viewWidth) {
                // 宽度方向超出更多，按视图宽度缩放
                float ratio = (float) viewWidth / (width * 1.0f);
                matrix.postScale(ratio, ratio);
                ny = (viewHeight - height * ratio) / 2;
                matrix.postTranslate(0, ny);
                baseScale = ratio;
                scale = baseScale;
                transY = ny;
            } else {
                // 高度方向超出更多，按视图高度缩放
                float ratio = (float) viewHeight / (height * 1.0f);
                matrix.postScale(ratio, ratio);
                nx = (viewWidth - width * ratio) / 2;
                matrix.postTranslate(nx, 0);
                baseScale = ratio;
                scale = baseScale;
                transX = nx;
            }
            imageWidth = baseScale * width;
            imageHeight = baseScale * height;
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Straight-line distance between the first two pointers.
     */
    private double pointerDistance(MotionEvent event) {
        float deltaX = Math.abs(event.getX(0) - event.getX(1));
        float deltaY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    private void updateMidpoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        midX = (x0 + x1) / 2.0f;
        midY = (y0 + y1) / 2.0f;
    }
}
