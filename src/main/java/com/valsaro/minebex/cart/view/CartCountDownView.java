/*
 * Draws a countdown as three rounded blocks for hours, minutes and seconds, separated by colons,
 * and sizes itself from the text size read in init. A caller sets the public endTime on the
 * ServerTimeUtils clock and starts the public animator. Each animator frame turns the remaining
 * time into the three text fields and invalidates; onDraw only paints those fields. When the
 * remaining time reaches zero, the animator is cancelled, the texts reset and the
 * CountDownListener, if set, gets onFinish. Detaching from the window cancels the animator.
 */
package com.valsaro.minebex.cart.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.utils.ServerTimeUtils;

import java.text.DecimalFormat;

/**
 * the customize layout about count down time
 */
public class CartCountDownView extends View {
    /**
     * Allocated once and refilled on every onDraw, so drawing creates no new rectangles.
     */
    private RectF hourRect = new RectF();
    private RectF minuteRect = new RectF();
    private RectF secondRect = new RectF();

    /**
     * Pixel widths. Hour and minute blocks fit "00", and the seconds block fits "00.0" or "00"
     * depending on showMillis. A symbol slot is the colon plus symbolPadding on each side.
     */
    private int blockWidth;
    private int secondBlockWidth;
    private int blockHeight;
    private int symbolWidth;

    private Paint blockPaint;
    private TextPaint hourPaint;
    private TextPaint symbolPaint;

    /**
     * Display texts written by the animator listener and read by onDraw; "00.0" is the initial and
     * reset seconds text.
     */
    private String hourText = "00";
    private String minuteText = "00";
    private String secondText = "00.0";

    private int unitPadding;
    private int radius;
    private int symbolPadding;

    /**
     * Target instant in milliseconds; the remaining time is endTime minus getCurrentTime().
     */
    public long endTime;
    /**
     * From the ctd_hundred_millisecond attribute; when true the seconds text keeps one decimal
     * place.
     */
    private boolean showMillis;

    private DecimalFormat decimalFormat;

    public ValueAnimator animator;

    public CartCountDownView(Context context) {
        this(context, null);
    }

    public CartCountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CartCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Pattern ".0" prints one decimal and no forced integer digit, so 5.4 gives "5.4" and 0.4
        // gives ".4"; the listener pads these to four characters.
        decimalFormat = new DecimalFormat(".0");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The + 0.5 before the cast rounds to the nearest pixel, e.g. 1dp at density 1.5 is 1.5 +
        // 0.5 = 2 px.
        unitPadding = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, metrics) + 0.5);

        radius = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, metrics) + 0.5);

        symbolPadding = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, metrics) + 0.5);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CartCountDownView);
        int textColor = typedArray.getColor(
                R.styleable.CartCountDownView_ctd_text_color, Color.WHITE);
        int bgColor = typedArray.getColor(
                R.styleable.CartCountDownView_ctd_bg_color, Color.WHITE);
        // The default 12 is in raw pixels, not dp, and applies when the attribute is absent.
        int textSize = typedArray.getDimensionPixelSize(
                R.styleable.CartCountDownView_ctd_text_size, 12);
        showMillis =  typedArray.getBoolean(
                R.styleable.CartCountDownView_ctd_hundred_millisecond, false);
        typedArray.recycle();

        hourPaint = new TextPaint();
        hourPaint.setColor(textColor);
        hourPaint.setAntiAlias(true);
        hourPaint.setTextSize(textSize);

        // The colon paint uses the block background color, so the separators match the blocks.
        symbolPaint = new TextPaint();
        symbolPaint.setColor(bgColor);
        symbolPaint.setAntiAlias(true);
        symbolPaint.setTextSize(textSize);

        blockPaint = new Paint();
        blockPaint.setColor(bgColor);
        blockPaint.setAntiAlias(true);

        // unitPadding << 1 adds padding on both sides of the measured digits; the widths are fixed
        // here and not remeasured later.
        blockWidth = (int) (hourPaint.measureText("00") + (unitPadding << 1));
        if (showMillis) {
            secondBlockWidth = (int) (hourPaint.measureText("00.0") + (unitPadding << 1));
        } else {
            secondBlockWidth = (int) (hourPaint.measureText("00") + (unitPadding << 1));
        }
        symbolWidth = (int) (symbolPaint.measureText(getSymbol()) + (symbolPadding << 1));

        // Ascent is negative, so -ascent + descent is the full text height that each block wraps.
        blockHeight = (int) (-hourPaint.ascent() + hourPaint.descent());

        // Works as a one-second repeating frame clock. The listener reads the clock rather than
        // the animated value, and starting the animator is left to the caller through the public
        // field.
        animator = ValueAnimator.ofInt(0, 10);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // endTime and getCurrentTime() must be on the same clock, or the count is off by
                // their difference.
                long gap = endTime - getCurrentTime();
                if (gap > 0) { // still on counting down
                    // Example: gap 3,725,400 ms gives hour 1 ("01"), minute 125,400 / 60,000 = 2
                    // ("02") and second 5,400 / 1000 = 5.4. Hours of 10 or more print unpadded.
                    long hour = gap / (3600 * 1000);
                    if (hour > 0 && hour < 10) {
                        hourText = "0" + String.valueOf(hour);
                    } else if (hour >= 10) {
                        hourText = String.valueOf(hour);
                    } else {
                        hourText = "00";
                    }
                    long minute = (gap % (3600 * 1000)) / (60 * 1000);
                    if (minute > 0 && minute < 10) {
                        minuteText = "0" + String.valueOf(minute);
                    } else if (minute >= 10) {
                        minuteText = String.valueOf(minute);
                    } else {
                        minuteText = "00";
                    }
                    float second = (gap % (60 * 1000)) / 1000f;
                    if (showMillis) {
                        // With second 5.4, "5.4" has length 3, so only the second pad runs and
                        // gives "05.4". 0.4 gives ".4", which is padded twice to "00.4", and 12.3
                        // is already four characters.
                        secondText = decimalFormat.format(second);
                        if (secondText.length() < 3) {
                            secondText = "0" + secondText;
                        }
                        if (secondText.length() < 4) {
                            secondText = "0" + secondText;
                        }
                    } else {
                        // Seconds are truncated: 5.9 shows "05", and 0.5 gives "0" + 0 = "00".
                        if (second > 0 && second < 10) {
                            secondText = "0" + String.valueOf((int) second);
                        } else if (second >= 10) {
                            secondText = String.valueOf((int) second);
                        } else {
                            secondText = "00";
                        }
                    }
                } else {
                    // down counting is finish.
                    animator.cancel();
                    // The animator is cancelled first so no further frames arrive; the texts
                    // return to zero before the listener is told, and invalidate below still runs.
                    reset();
                    // call back to listener
                    if (countDownListener != null) {
                        countDownListener.onFinish();
                    }
                }
                // Runs on every frame, whether counting or finishing, so onDraw repaints from the
                // latest texts.
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        // EXACTLY takes the parent's size. Otherwise the natural width is two hour/minute blocks,
        // one seconds block and two colon slots, plus horizontal padding, capped under AT_MOST.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = (blockWidth << 1) + secondBlockWidth + (symbolWidth << 1) + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Text height plus unitPadding above and below, the same height each block is drawn
            // with.
            height = blockHeight + (unitPadding << 1) + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw hour block
        hourRect.left = getPaddingLeft();
        // Every block spans from the top padding down by blockHeight + 2 * unitPadding; x offsets
        // add up block and symbol widths from left to right.
        hourRect.top = getPaddingTop();
        hourRect.right = getPaddingLeft() + blockWidth;
        hourRect.bottom = getPaddingTop() + blockHeight + (unitPadding << 1);
        canvas.drawRoundRect(hourRect, radius, radius, blockPaint);
        // draw hour block hour, getPaddingTop() + unitPadding - hourPaint.ascent(), ascent is a negative number
        canvas.drawText(getHour(), getPaddingLeft() + unitPadding,
                getPaddingTop() + unitPadding - hourPaint.ascent(), hourPaint);
        // draw hour and minute symbol
        canvas.drawText(getSymbol(), getPaddingLeft() + blockWidth + symbolPadding,
                getPaddingTop() + unitPadding - hourPaint.ascent(), symbolPaint);

        // draw minute block
        minuteRect.left = getPaddingLeft() + blockWidth + symbolWidth;
        minuteRect.top = getPaddingTop();
        minuteRect.right = getPaddingLeft() + blockWidth + symbolWidth + blockWidth;
        minuteRect.bottom = getPaddingTop() + blockHeight + (unitPadding << 1);
        canvas.drawRoundRect(minuteRect, radius, radius, blockPaint);
        // draw minute block minute, getPaddingTop() + unitPadding - hourPaint.ascent(), ascent is a negative number
        canvas.drawText(getMiniute(), getPaddingLeft() + blockWidth + symbolWidth + unitPadding,
                getPaddingTop() + unitPadding - hourPaint.ascent(), hourPaint);
        // draw minute and second symbol
        canvas.drawText(getSymbol(), getPaddingLeft() + blockWidth + symbolWidth + blockWidth + symbolPadding,
                getPaddingTop() + unitPadding - hourPaint.ascent(), symbolPaint);

        // draw second block
        secondRect.left = getPaddingLeft() + blockWidth + symbolWidth + blockWidth + symbolWidth;
        secondRect.top = getPaddingTop();
        secondRect.right = getPaddingLeft() + blockWidth + symbolWidth + blockWidth + symbolWidth + secondBlockWidth;
        secondRect.bottom = getPaddingTop() + blockHeight + (unitPadding << 1);
        canvas.drawRoundRect(secondRect, radius, radius, blockPaint);
        // draw second block second, getPaddingTop() + unitPadding - hourPaint.ascent(), ascent is a negative number
        canvas.drawText(getSecond(), getPaddingLeft() + blockWidth + symbolWidth + blockWidth + symbolWidth + unitPadding,
                getPaddingTop() + unitPadding - hourPaint.ascent(), hourPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animator, so it no longer invalidates or fires onFinish for a view
        // that has left the window.
        animator.cancel();
    }

    private String getHour() {
        return hourText;
    }

    private String getMiniute() {
        return minuteText;
    }

    private String getSecond() {
        return secondText;
    }

    private String getSymbol() {
        return ":";
    }

    /**
     * Supplies "now" for every frame from ServerTimeUtils, so endTime must be expressed on that
     * clock.
     */
    public long getCurrentTime() {
        return ServerTimeUtils.currentTimeMillis();
    }

    /**
     * Sets all three texts to zero and redraws, but does not cancel the animator; if it is running
     * and time remains, the next frame overwrites them.
     */
    public final void reset() {
        hourText = "00";
        minuteText = "00";
        secondText = "00.0";
        invalidate();
    }

    /**
     * Optional; when null, the countdown finishes silently.
     */
    private CountDownListener countDownListener;

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public interface CountDownListener {
        /**
         * call on the down counting is end.
         */
        void onFinish();
    }
}
