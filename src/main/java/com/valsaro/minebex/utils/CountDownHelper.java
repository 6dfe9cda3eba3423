package com.valsaro.minebex.utils;

import android.os.CountDownTimer;

/**
 * A countdown on the main thread: onTick every interval until the time is up, then onFinish;
 * cancel stops it.
 */
public abstract class CountDownHelper extends CountDownTimer {

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
