// Stand-in for HMS's API key type (see HuaweiApiClient): names an API a client is built with.
package com.huawei.hms.api;

public class Api<O> {

    public Api(String name) {
    }
}
