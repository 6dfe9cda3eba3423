/*
 * Builds the POST request that fetches the user's OCR info, parsed as OcrUserInfo.
 * OcrUserInfoManager sends it and caches the reply.
 */
package com.calnerex.beidai.ocruserinfo.request;

import android.text.TextUtils;

import com.calnerex.beidai.ocruserinfo.model.OcrUserInfo;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetOcrUserInfoRequest extends BaseApiRequest<OcrUserInfo> {

    public GetOcrUserInfoRequest(String channel) {
        setApiMethod("minebex.module.finance_beidai.user.info.get");
        setRequestType(NetRequest.RequestType.POST);
        // The channel goes in the body only when it is not empty.
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
    }
}
