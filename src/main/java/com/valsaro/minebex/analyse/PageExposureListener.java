package com.valsaro.minebex.analyse;

/**
 * Told which rows of a page's list are shown, for exposure statistics.
 */
public interface PageExposureListener {
}
