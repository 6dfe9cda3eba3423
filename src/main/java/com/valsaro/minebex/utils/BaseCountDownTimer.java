package com.valsaro.minebex.utils;

import android.os.CountDownTimer;

/**
 * A count-down on the main thread: ticks every interval until the time is up.
 */
public abstract class BaseCountDownTimer extends CountDownTimer {

    public BaseCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
