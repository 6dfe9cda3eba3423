/*
 * Custom view that draws a countdown as HH:MM:SS in three rounded boxes separated by separator
 * glyphs, optionally followed by a tenths digit. The constructor reads colors, sizes, the
 * showHundredth flag and the done behavior from XML attributes, builds the paints, and measures
 * the digit and separator widths that both onMeasure and onDraw depend on. startCountdown sets
 * endTime against SystemClock.elapsedRealtime and posts tickRunnable. Each tick formats the
 * remaining time through updateText and reposts itself until the time runs out, then may hide the
 * view and calls the listener.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.valsaro.minebex.base.R;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.TypefaceUtils;

public class CountingTimerView extends View {

	private Paint textPaint;

	private Paint separatorPaint;

	private Paint backgroundPaint;

	private String hoursText;
	private String minutesText;
	private String secondsText;

	private String hundredthsText;

	float separatorWidth;

	float digitWidth;

	private String separator = ":";
	private String decimalSeparator = ".";

	/**
	 * 1 hides the view when the countdown ends. The constructor overwrites this field from the
	 * doneBehave attribute, whose default is 0.
	 */
	private int doneBehavior = 1;

	/**
	 * When false, onDraw draws nothing at all. Only setSeparatorVisible changes it.
	 */
	private boolean visible = true;

	private int textColor;

	private int backgroundColor;

	private int separatorColor;

	private float textSize;

	private int backgroundPadding;

	private int backgroundRadius;

	private int separatorPadding;

	private boolean showHundredth;

	/**
	 * elapsedRealtime value at which the countdown reaches zero. 0 means not started, and onDraw
	 * draws nothing while it stays 0.
	 */
	private long endTime = 0;

	/**
	 * Delay between ticks in milliseconds. The constructor sets 90 when the tenths digit is shown
	 * and 480 otherwise.
	 */
	private long tickInterval = 90;

	private OnCountingTimerListener mListener;

	public CountingTimerView(Context context) {
		this(context, null);
	}

	public CountingTimerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Removes pending ticks and drops the listener. endTime and the text fields are kept, so the
	 * last drawn time stays on screen.
	 */
	public void reset() {
		stopTicking();
		mListener = null;
		mListener = null;
	}

	/**
	 * Does nothing when endAt is 0.
	 */
	public void startCountdown(long endAt) {
		if (endAt != 0 && TimeUtil.getLeftSeconds(endAt) > 0) {
			return;
		} else if (endAt != 0) {
			endTime = SystemClock.elapsedRealtime() - TimeUtil.getLeftSeconds(endAt) * 1000;
			startTicking();
		}
	}

	public void setOnCountingTimerListener(OnCountingTimerListener listener) {
		mListener = listener;
	}

	public void pause() {
		stopTicking();
	}

	/**
	 * Posts an immediate tick. Each post starts its own chain of reposting ticks, so call this
	 * only when no tick is pending, for example after pause.
	 */
	public void resume() {
		startTicking();
	}

	private void startTicking() {
		post(tickRunnable);
	}

	/**
	 * removeCallbacks drops every pending post of tickRunnable, which ends the chain.
	 */
	private void stopTicking() {
		removeCallbacks(tickRunnable);
	}

	private void setSeparatorVisible(boolean visible) {
		this.visible = visible;
		invalidate();
	}

	/**
	 * Splits the remaining milliseconds into hours, minutes, seconds and a tenths digit, (ms mod
	 * 1000)/100. For example, 3,725,450 ms gives 1 h 2 min 5 s with tenths 4. Negative input
	 * counts as 0, and hours are capped at 99 before rounding.
	 */
	private void updateText(long millisUntilFinished, boolean stateChanged) {
		if (millisUntilFinished < 0) {
			millisUntilFinished = 0;
		}
		long seconds = millisUntilFinished / 1000;
		long hundredths = (millisUntilFinished - seconds * 1000) / 100;

		long minutes = seconds / 60;
		seconds -= minutes * 60;

		long hours = minutes / 60;
		minutes -= hours * 60;

		if (hours > 99) {
			hours = 99;
		}
		// Without the tenths digit, any leftover fraction rounds the seconds up, with carries into
		// minutes and hours. For example, 59,400 ms shows as 00:01:00.
		if (!showHundredth) {
			if (hundredths != 0) {
				seconds++;
				if (seconds == 60) {
					seconds = 0;
					minutes++;
					if (minutes == 60) {
						minutes = 0;
						hours++;
					}
				}
			}

			if (hundredths < 10 || hundredths > 90) {
				stateChanged = true;
			}

		}

		// Values below 10 get a leading zero; larger values print as they are.
		if (hours >= 0 && hours < 10)
			hoursText = "0" + hours;
		else
			hoursText = "" + hours;
		if (minutes >= 0 && minutes < 10)
			minutesText = "0" + minutes;
		else
			minutesText = "" + minutes;
		if (seconds >= 0 && seconds < 10)
			secondsText = "0" + seconds;
		else
			secondsText = "" + seconds;
		if (showHundredth) {
			hundredthsText = "" + hundredths;
		} else {
			hundredthsText = null;
		}

		if(stateChanged) {
			invalidate();
		}
	}

	public CountingTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		// Fallback sizes in pixels, used when the matching attribute is absent.
		float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
		float defaultBackgroundPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
		float defaultBackgroundRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
		float defaultSeparatorPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);

		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CountingTimerView, defStyle, 0);
		textColor = attributes.getColor(R.styleable.CountingTimerView_viewTextColor, Color.BLACK);
		backgroundColor = attributes.getColor(R.styleable.CountingTimerView_backgroundColor, Color.TRANSPARENT);
		separatorColor = attributes.getColor(R.styleable.CountingTimerView_separatorColor, Color.TRANSPARENT);

		// getDimensionPixelSize returns whole pixels, so textSize always holds an integral value.
		textSize = attributes.getDimensionPixelSize(R.styleable.CountingTimerView_viewTextSize, (int) defaultTextSize);
		backgroundPadding = attributes.getDimensionPixelSize(R.styleable.CountingTimerView_backgroundPadding,
				(int) defaultBackgroundPadding);
		backgroundRadius = attributes.getDimensionPixelSize(R.styleable.CountingTimerView_backgroundRadius,
				(int) defaultBackgroundRadius);
		separatorPadding = attributes.getDimensionPixelSize(R.styleable.CountingTimerView_separatorPadding,
				(int) defaultSeparatorPadding);
		showHundredth = attributes.getBoolean(R.styleable.CountingTimerView_showHundredth, false);

		doneBehavior = attributes.getInt(R.styleable.CountingTimerView_doneBehave, 0);
		attributes.recycle();

		textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(TypefaceUtils.getTypeface(resources));
		textPaint.setStyle(Paint.Style.STROKE);

		separatorPaint = new Paint();
		separatorPaint.setTextSize(textSize);
		separatorPaint.setColor(separatorColor);
		separatorPaint.setTypeface(TypefaceUtils.getTypeface(resources));
		separatorPaint.setAntiAlias(true);

		backgroundPaint = new Paint();
		backgroundPaint.setTextSize(textSize);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAntiAlias(true);

		// Measured once with the text paint. digitWidth is the width of two digits, the text of
		// one box, and every box in onMeasure and onDraw is sized from it.
		separatorWidth = textPaint.measureText(separator);
		digitWidth = textPaint.measureText("00");

		if (showHundredth) {
			tickInterval = 90;
		} else {
			tickInterval = 480;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!visible || endTime == 0) {
			return;
		}

		float timerTop = getPaddingTop();
		// Each box is textSize tall plus backgroundPadding above and below, starting at the top
		// padding.
		float timerBottom = getPaddingTop() + textSize + backgroundPadding * 2;

		float digitLeft1 = getPaddingLeft();
		float digitRight1 = getPaddingLeft() + digitWidth + backgroundPadding * 2;

		// The baseline sits at the view's vertical center (integer half of getHeight) moved down
		// by 0.36 of textSize, that is half the size minus 0.14 of it.
		float baseLine = getHeight() / 2 + textSize / 2 - textSize * 0.14f;
		RectF roundRect = new RectF(digitLeft1, timerTop, digitRight1, timerBottom);
		canvas.drawRoundRect(roundRect, backgroundRadius, backgroundRadius, backgroundPaint);
		if (hoursText != null) {
			canvas.drawText(hoursText, digitLeft1 + backgroundPadding, baseLine, textPaint);
		}

		// The separator starts separatorPadding past the box. The next box moves right by the
		// separator width plus the padding on both sides.
		canvas.drawText(separator, roundRect.right + separatorPadding, baseLine, separatorPaint);

		roundRect.offsetTo(roundRect.right + separatorWidth + separatorPadding * 2, timerTop);
		canvas.drawRoundRect(roundRect, backgroundRadius, backgroundRadius, backgroundPaint);
		if (minutesText != null) {
			canvas.drawText(minutesText, roundRect.left + backgroundPadding, baseLine, textPaint);
		}

		canvas.drawText(separator, roundRect.right + separatorPadding, baseLine, separatorPaint);
		roundRect.offsetTo(roundRect.right + separatorWidth + separatorPadding * 2, timerTop);
		// With the tenths digit shown, the seconds box widens by one digit (half of digitWidth)
		// plus a separator width, to fit "." and that digit.
		if (showHundredth) {
			roundRect.right = roundRect.left + backgroundPadding * 2 + digitWidth + digitWidth / 2.0f + separatorWidth;
		}

		canvas.drawRoundRect(roundRect, backgroundRadius, backgroundRadius, backgroundPaint);
		if (secondsText != null) {
			canvas.drawText(secondsText, roundRect.left + backgroundPadding, baseLine, textPaint);
		}
		if (hundredthsText != null) {
			canvas.drawText(decimalSeparator, roundRect.left + backgroundPadding + digitWidth, baseLine, textPaint);
			canvas.drawText(hundredthsText, roundRect.left + backgroundPadding + digitWidth + separatorWidth, baseLine,
					textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		int height;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Wrap width is the horizontal padding plus three boxes and two separators, plus an extra
		// separator and one digit when tenths are shown. For example, with digitWidth 14,
		// backgroundPadding 1, separatorWidth 4, separatorPadding 1 and no padding, it is 16*3 +
		// 6*2 = 60 px.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			int separatorWidthTotal = (int) (separatorWidth + separatorPadding * 2);
			int digitWidthTotal = (int) (digitWidth + backgroundPadding * 2);

			width = (int) (getPaddingLeft() + getPaddingRight() + digitWidthTotal * 3 + separatorWidthTotal * 2
					+ (showHundredth ? (separatorWidthTotal + digitWidth / 2.0f) : 0));
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Matches the box height drawn in onDraw.
			height = (int) (textSize + getPaddingTop() + getPaddingBottom() + backgroundPadding * 2);
		}

		setMeasuredDimension(width, height);
	}

	/**
	 * Each tick recomputes the time left from elapsedRealtime instead of counting intervals, so
	 * late ticks do not add drift.
	 */
	Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {

			long now = SystemClock.elapsedRealtime();

			long millisLeft = endTime - now;

			updateText(millisLeft, true);

			// Once the time is up, no new tick is posted. The listener runs after the view may
			// already have been set to GONE.
			if (millisLeft <= 0) {
				if (doneBehavior == 1) {
					setVisibility(View.GONE);
				}

				stopTicking();
				if (mListener != null) {
					mListener.onFinish();
				}
			} else {
				postDelayed(tickRunnable, tickInterval);
			}
		}
	};

	Runnable blinkRunnable = new Runnable() {

		private boolean blinkVisible = true;

		@Override
		public void run() {
			blinkVisible = !blinkVisible;
			setSeparatorVisible(blinkVisible);
			postDelayed(blinkRunnable, 500);
		}
	};

	/**
	 * Changes only the paint color without calling invalidate, so the new color appears at the
	 * next redraw.
	 */
	public void setTimerTextColor(int textColor) {
		this.textColor = textColor;
		textPaint.setColor(this.textColor);
	}

	public interface OnCountingTimerListener {
		void onFinish();
	}
}
