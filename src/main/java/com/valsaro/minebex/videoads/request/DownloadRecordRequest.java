package com.valsaro.minebex.videoads.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * Records that the user went to download an advertised app: the event and the ad channel.
 */
public class DownloadRecordRequest extends BaseApiRequest<CommonData> {

    public DownloadRecordRequest() {
        setRequestType(NetRequest.RequestType.POST);
        setApiMethod("rebate.download.record");
    }

    public void setEventName(String eventName) {
        mEntityParams.put("event_name", eventName);
    }

    public void setChannel(String channel) {
        mEntityParams.put("channel", channel);
    }
}
