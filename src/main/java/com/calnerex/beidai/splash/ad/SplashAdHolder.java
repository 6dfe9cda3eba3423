package com.calnerex.beidai.splash.ad;

import com.calnerex.beidai.splash.model.SplashAd;

/**
 * The start-up ad ready to show (its image loaded), until the ad page has shown it.
 */
public class SplashAdHolder {
    public static SplashAd splashAd;
}
