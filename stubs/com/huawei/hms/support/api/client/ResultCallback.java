// Stand-in for HMS's result callback (see PendingResult).
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
