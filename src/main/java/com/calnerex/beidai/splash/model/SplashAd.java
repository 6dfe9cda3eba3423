package com.calnerex.beidai.splash.model;

import android.graphics.drawable.Drawable;

/**
 * A start-up ad: its loaded image, how long it shows (ms) and where a tap on it leads.
 */
public class SplashAd {
    public Drawable drawable;
    public long duration;
    public String target;
}
