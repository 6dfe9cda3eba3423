package com.valsaro.minebex.utils;

/**
 * Reports an exception that the caller handles itself (logged, nothing shown).
 */
public class ExceptionReporter {

    public static void report(Exception e) {
        ErrorLogger.log(e);
    }
}
