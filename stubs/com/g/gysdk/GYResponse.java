/*
 * Stand-in for the GeYan one-click login SDK (com.g.gysdk): the outcome of an SDK request.
 */
package com.g.gysdk;

public class GYResponse {

    private final boolean success;
    private final int code;
    private final String msg;

    public GYResponse(boolean success, int code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "GYResponse{success=" + success + ", code=" + code + ", msg=" + msg + "}";
    }
}
