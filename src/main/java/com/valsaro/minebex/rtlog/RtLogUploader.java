package com.valsaro.minebex.rtlog;

/**
 * The channel RtLogManager sends real-time log records through.
 */
public class RtLogUploader {
}
