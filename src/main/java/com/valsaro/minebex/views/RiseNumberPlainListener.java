/*
 * Animator listener that shows each animated value's toString() unformatted in a
 * RiseNumberTextView. Once the animated fraction reaches 1 it sets the view's state back to 0 and
 * calls the end listener if one is set.
 */
package com.valsaro.minebex.views;

import android.animation.ValueAnimator;

public final class RiseNumberPlainListener implements ValueAnimator.AnimatorUpdateListener {
    private RiseNumberTextView textView;

    public RiseNumberPlainListener(RiseNumberTextView riseNumberTextView) {
        textView = riseNumberTextView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        textView.setText(valueAnimator.getAnimatedValue().toString());
        if(valueAnimator.getAnimatedFraction() >= 1){
            textView.state = 0;
            if(textView.onEndListener != null) {
                textView.onEndListener.onEnd();
            }
        }
    }
}
