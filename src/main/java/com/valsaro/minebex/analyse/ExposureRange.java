package com.valsaro.minebex.analyse;

/**
 * The rows of a list last reported as shown.
 */
public class ExposureRange {

    public int firstPosition;
    public int lastPosition;
}
