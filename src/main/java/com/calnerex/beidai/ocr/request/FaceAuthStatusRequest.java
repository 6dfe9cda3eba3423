/*
 * Requests the face authentication status, parsed as FaceAuthResult. No request type is set here,
 * so the base request's default applies.
 */
package com.calnerex.beidai.ocr.request;

import android.text.TextUtils;

import com.calnerex.beidai.ocr.model.FaceAuthResult;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * 获取人脸状态
 */

public class FaceAuthStatusRequest extends BaseApiRequest<FaceAuthResult>{

    public FaceAuthStatusRequest(String channel) {
        setApiMethod("minebex.finance.beidai.face.auth.status");

        // Unlike the POST requests nearby, the channel goes into the URL parameters, and only when
        // it is not empty.
        if (!TextUtils.isEmpty(channel)) {
            mUrlParams.put("channel", channel);
        }
    }

}
