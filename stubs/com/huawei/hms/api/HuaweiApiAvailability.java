// Stand-in for HMS's availability helper (see HuaweiApiClient): only its update listener type.
package com.huawei.hms.api;

public class HuaweiApiAvailability {

    public interface OnUpdateListener {
    }
}
