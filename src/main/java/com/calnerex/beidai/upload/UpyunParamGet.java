/*
 * Defines the POST call that returns upload parameters. setUpSign joins its arguments with
 * semicolons, for example beidai_idcard;800;600;.jpg; followed by the secret, and sends the signed
 * string as upsign. If signing throws, no upsign is added.
 */
package com.calnerex.beidai.upload;

import com.valsaro.minebex.model.UpyunParam;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;

/**
 * 根据签名获取又拍云上传参数
 */
public class UpyunParamGet extends BaseApiRequest<UpyunParam> {
    public UpyunParamGet() {
        setApiMethod("minebex.module.finance_beidai.upyun.param.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    public UpyunParamGet setUpSign(String prefix, int imageWidth, int imageHeight, String fileExt,
                                   String secret) {
        try {
            mEntityParams.put("upsign", BeidaiSecurityUtils.sign(String.format("%s;%d;%d;%s;%s",
                    prefix, imageWidth, imageHeight, fileExt, secret)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
