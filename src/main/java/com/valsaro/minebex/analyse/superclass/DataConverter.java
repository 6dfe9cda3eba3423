package com.valsaro.minebex.analyse.superclass;

/**
 * Turns a row's data into what the statistics report.
 */
public interface DataConverter {
    Object convert(Object data);
}
