/*
 * Animator listener that writes each animated value into a RiseNumberTextView as a decimal string,
 * using the view's DecimalFormat when set and two decimals otherwise. On the final frame it resets
 * the view's state to 0 and fires its end listener.
 */
package com.valsaro.minebex.views;

import android.animation.ValueAnimator;

public final class RiseNumberFormatListener implements ValueAnimator.AnimatorUpdateListener {
    private RiseNumberTextView textView;

    public RiseNumberFormatListener(RiseNumberTextView riseNumberTextView) {
        textView = riseNumberTextView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
        textView.setText(textView.decimalFormat != null
                ? textView.decimalFormat.format(value)
                : String.format("%.2f", value));
        if(valueAnimator.getAnimatedFraction() >= 1){
            textView.state = 0;
            if(textView.onEndListener != null) {
                textView.onEndListener.onEnd();
            }
        }
    }
}
