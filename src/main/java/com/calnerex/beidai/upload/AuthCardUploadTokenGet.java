/*
 * Defines the GET call that returns the upload token, whose sid and secret ImageUploadTask uses.
 */
package com.calnerex.beidai.upload;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取上传图片的token
 */
public class AuthCardUploadTokenGet extends BaseApiRequest<TokenResult> {
    public AuthCardUploadTokenGet() {
        setApiMethod("minebex.module.finance_beidai.auth.card.upload.token.get");
        setRequestType(NetRequest.RequestType.GET);
    }
}
