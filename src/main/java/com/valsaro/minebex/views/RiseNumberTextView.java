/*
 * TextView that holds the settings for counting a number up, which the two RiseNumber listeners
 * read and update. The listeners reset state to 0 and call the end listener when the animation
 * finishes.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字增长TextView
 */
public class RiseNumberTextView extends TextView {
    /**
     * 开始数字
     */
    public float startValue;
    /**
     * 结束数字
     */
    public float endValue;

    /**
     * 闲置状态
     */
    public int state = 0;

    /**
     * 1.5秒动画时长
     */
    public long duration = 1500;
    /**
     * 小数位
     */
    public int decimalPlaces = 2;
    /**
     * Created only in onFinishInflate, so it stays null for views built in code, and the format
     * listener then falls back to two decimals.
     */
    DecimalFormat decimalFormat;

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pattern ##0.00 always prints two fraction digits and at least one integer digit,
        // e.g. 3.456 becomes 3.46.
        decimalFormat = new DecimalFormat("##0.00");
    }

    OnEndListener onEndListener = null;

    public void setOnEnd(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }

    public interface OnEndListener {
        void onEnd();
    }
}
