/*
 * Image view for cropping: shows a bitmap under a centered crop window of a chosen aspect ratio,
 * darkens everything outside the window and outlines it. setImage records the view and bitmap
 * sizes and picks a scale type. updateCropRect, also run by setAspectRatio, computes the window
 * and passes it with zoom limits to the TouchImageView base. onDraw then paints the mask and
 * border around cropRect.
 */
package com.valsaro.minebex.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valsaro.minebex.compat.R;

public class CropImageView extends TouchImageView {
    private final Paint borderPaint = new Paint();
    private final Paint maskPaint = new Paint();

    /**
     * The rectangle coordinates of the cropping window.
     */
    private RectF cropRect = null;

    private int viewWidth;
    private int viewHeight;
    private int imageWidth;
    private int imageHeight;
    /**
     * Aspect ratio of the crop window, square by default; a zero in either gives an empty window.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Bitmap height when scaled to the view's width, used for the minimum zoom.
     */
    private int scaledHeight = 0;
    private float borderWidth;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        borderPaint.setColor(getResources().getColor(R.color.bg_red));
        maskPaint.setARGB(125, 50, 50, 50);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        // Two density-independent pixels, rounded to whole pixels: density 3.0 gives 6.
        borderWidth = (int) (getContext().getResources().getDisplayMetrics().density * 2 + 0.5f);
    }

    public final void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        updateCropRect();
    }

    public void setImage(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        setImageBitmap(bitmap);

        viewWidth = getWidth();
        viewHeight = getHeight();
        // The view is not laid out yet, so this retries after layout via post; the bitmap is
        // already set.
        if (viewWidth == 0 && viewHeight == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    setImage(bitmap);
                }
            });
            return;
        }

        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        float imageRatio = (float) (imageWidth) / (float) (imageHeight);
        float viewRatio = (float) (viewWidth) / (float) (viewHeight);

        // Images wider in ratio than the view fit inside it; narrower or equal ones fill it and
        // are cropped.
        if (imageRatio > viewRatio) {
            setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // E.g. a 2000x1500 bitmap in a 1080 px wide view scales to 810 px high.
        scaledHeight = (int) ((float) (viewWidth * imageHeight) / (float) (imageWidth));
        updateCropRect();
    }

    private void updateCropRect() {
        int aspectWidth;
        int aspectHeight;
        if (aspectX == 0 || aspectY == 0) {
            aspectWidth = 0;
            aspectHeight = 0;
        } else if (aspectX > aspectY) {
            aspectHeight = Math.min((viewWidth * aspectY / aspectX), viewHeight);
            aspectWidth = (aspectX * aspectHeight / aspectY);
        } else {
            aspectWidth = Math.min(viewWidth, (viewHeight * aspectX / aspectY));
            aspectHeight = (aspectY * aspectWidth / aspectX);
        }

        // Centers the window, e.g. top = (1920 - 810) / 2 = 555.
        int left = (viewWidth - aspectWidth) / 2;
        int top = (viewHeight - aspectHeight) / 2;
        RectF rect = new RectF(left, top, left + aspectWidth, top + aspectHeight);

        float minZoom;
        // If the window is wider in ratio than the image, the zoom matches widths; otherwise it
        // matches the window height to scaledHeight. A 4:3 window over a 2000x1500 image takes the
        // height branch: 810 / 810 = 1.
        if ((float) (aspectX) / (float) (aspectY) > (float) (imageWidth) / (float) (imageHeight)) {
            minZoom = rect.width() / viewWidth;
        } else {
            minZoom = rect.height() / scaledHeight;
        }

        setCropBounds(rect);
        setMinZoom(minZoom);
        // Zoom is allowed up to 1.5 times the minimum and starts at the minimum.
        setMaxZoom(minZoom * 1.5f);
        setZoom(minZoom);

        // The drawn window is a copy narrowed by the border width on the left and right only; the
        // base class gets the unnarrowed bounds.
        this.cropRect = new RectF(rect);
        this.cropRect.inset(borderWidth, 0);

        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (cropRect == null) {
            return;
        }

        Path path = new Path();
        borderPaint.setStrokeWidth(borderWidth);
        final Rect rect = new Rect();
        this.getDrawingRect(rect);
        path.addRect(new RectF(this.cropRect), Path.Direction.CW);

        // This color replaces the one set in the constructor on every draw.
        maskPaint.setColor(Color.parseColor("#99000000"));
        // From API 19 the outside is masked by clipping out the window path; older versions paint
        // four bands above, below, left and right of it.
        boolean isSupportCanvasClipPath = (Build.VERSION.SDK_INT >= 19);
        if (isSupportCanvasClipPath) {
            canvas.save();
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(rect, maskPaint);
            canvas.restore();
        } else {
            canvas.drawRect(0, 0, canvas.getWidth(), cropRect.top, maskPaint);
            canvas.drawRect(0, cropRect.bottom, canvas.getWidth(), canvas.getHeight(), maskPaint);
            canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
            canvas.drawRect(cropRect.right, cropRect.top, canvas.getWidth(),
                    cropRect.bottom, maskPaint);
        }

        canvas.save();
        canvas.restore();
        // The border is stroked last so it sits over the mask edge.
        canvas.drawPath(path, borderPaint);
    }
}
