// Stand-in for HMS push's API (not served by Maven Central; HMS cannot be had here): does nothing
// (no client ever connects); asks for no token (none comes but what a test hands to PushReceiver.onToken).
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {

    public static final Api<Object> PUSH_API = new Api<>("HuaweiPush.API");

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static class HuaweiPushApi {

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<>();
        }

        public void getPushState(HuaweiApiClient client) {
        }

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
        }
    }
}
