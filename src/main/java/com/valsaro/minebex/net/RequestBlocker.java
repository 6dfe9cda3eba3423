/*
 * Stops requests before NetExecutor runs them. If the device has no usable network, or the
 * request's API method is inside a configured block window, the request fails at once through
 * deliverError with an IOException and is never sent.
 */
package com.valsaro.minebex.net;

import android.text.TextUtils;

import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.TimeUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 请求发送前的屏蔽检查
 */
public class RequestBlocker {

    /**
     * Public and not final, so another OfflineChecker can be assigned.
     */
    public static OfflineChecker offlineChecker = new OfflineChecker();

    /**
     * Set from outside. While it is null, nothing is blocked.
     */
    public static Map<String, ApiBlock> blockedApis;

    /**
     * 请求是否被屏蔽
     */
    private static boolean isApiBlocked(String apiMethod) {
        if (blockedApis == null || TextUtils.isEmpty(apiMethod) || !blockedApis.containsKey(apiMethod)) {
            return false;
        }

        ApiBlock apiBlock = blockedApis.get(apiMethod);
        long timeNow = TimeUtil.getCurrentTime(0L);
        // Both bounds are exclusive: at exactly gmt_begin or gmt_end the API is not blocked.
        return timeNow > apiBlock.gmt_begin && timeNow < apiBlock.gmt_end;
    }

    /**
     * 发起请求
     */
    public static void sendRequest(BaseApiRequest request) {
        if (offlineChecker.isOffline() || isApiBlocked(request.mApiMethod)) {
            // The error is delivered on the calling thread before sendRequest returns.
            request.deliverError(new IOException("not sent, offline or blocked: " + request.mApiMethod));
            return;
        }

        NetExecutor.execute(request);
    }

    /**
     * 检测当前网络状态
     */
    public static class OfflineChecker {
        /**
         * 是否处于离线状态
         */
        public boolean isOffline() {
            return !DeviceUtils.isNetworkAvailable() || !DeviceUtils.isNetworkConnected();
        }
    }
}
