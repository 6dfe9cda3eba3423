// Stand-in for HMS's connection result (see HuaweiApiClient): the error code of a failed connection.
package com.huawei.hms.api;

public class ConnectionResult {

    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
