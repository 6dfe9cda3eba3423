package com.valsaro.minebex.net;

/**
 * A window, in server time, during which requests to one API method are not sent.
 */
public class ApiBlock {
    public long gmt_begin;
    public long gmt_end;
}
