// Stand-in for HMS's pending result (see HuaweiApiClient): HMS cannot be had, so no result comes.
package com.huawei.hms.support.api.client;

public class PendingResult<R> {

    public void setResultCallback(ResultCallback<R> callback) {
    }
}
