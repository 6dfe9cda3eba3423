/*
 * Sends a merchant-consult statistics log request with log type 1. The last request is kept in a
 * static field, so a new one is sent only when none exists or the previous one has finished.
 */
package com.valsaro.minebex.message.im;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.netlibrary.NetRequest;

public class IMStatisticsHelper {
    private static IMConsultStatisticsRequest pendingRequest;

    public static void sendConsultStatistics() {
        // A call made while the previous request is still unfinished is dropped, not queued.
        if (pendingRequest == null || pendingRequest.isFinished) {
            pendingRequest = new IMConsultStatisticsRequest();
            pendingRequest.setLogType(1);
            RequestBlocker.sendRequest(pendingRequest);
            com.orhanobut.logger.Logger.t("IMStatistics").d("发送商家咨询统计");
        }
    }

    public static class IMConsultStatisticsRequest extends BaseApiRequest<CommonData> {

        public IMConsultStatisticsRequest() {
            setApiMethod("minebex.im.user.statistics.log");
            setRequestType(NetRequest.RequestType.GET);
        }
        public IMConsultStatisticsRequest setLogType(int logType) {
            mUrlParams.put("log_type",String.valueOf(logType));
            return this;
        }
    }
}
