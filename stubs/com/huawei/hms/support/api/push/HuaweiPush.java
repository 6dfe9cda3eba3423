// Stand-in for HMS push's API (not served by Maven Central; HMS cannot be had here): keeps whether
// messages are received; asks for no token (none comes but what a test hands to PushReceiver.onToken).
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {

    public static final Api<Object> PUSH_API = new Api<>("HuaweiPush.API");

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static class HuaweiPushApi {

        private volatile boolean receiveNormalMsg = true;

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<>();
        }

        public void getPushState(HuaweiApiClient client) {
        }

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            receiveNormalMsg = enable;
        }

        public boolean isReceiveNormalMsg() {
            return receiveNormalMsg;
        }
    }
}
