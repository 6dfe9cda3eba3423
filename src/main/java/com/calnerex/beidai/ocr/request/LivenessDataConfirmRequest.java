/*
 * Sends a POST carrying the captured face image URL and its sid, plus the channel when one is
 * given, with a plain BaseModel reply.
 */
package com.calnerex.beidai.ocr.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class LivenessDataConfirmRequest extends BaseApiRequest<BaseModel> {

    public LivenessDataConfirmRequest(String faceUrl, String sid, String channel) {
        setApiMethod("minebex.finance.beidai.face.confirm");
        setRequestType(NetRequest.RequestType.POST);
        // face_url and sid are always put, even when null; only channel is conditional.
        mEntityParams.put("face_url", faceUrl);
        mEntityParams.put("sid", sid);
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
    }
}
