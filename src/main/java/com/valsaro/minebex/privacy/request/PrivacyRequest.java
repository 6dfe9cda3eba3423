/*
 * Builds the GET request that fetches the client privacy agreement. The constructor fixes the HTTP
 * method and API method name. getUrl assembles the query from the device client info, the
 * first-request flag from PrivacyManager, and a preview flag when a preview is active.
 */
package com.valsaro.minebex.privacy.request;

import android.content.Context;
import android.net.Uri;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.privacy.PrivacyManager;
import com.valsaro.minebex.privacy.PrivacyPreview;
import com.valsaro.minebex.privacy.bean.PrivacyBean;

public class PrivacyRequest extends BaseApiRequest<PrivacyBean> {

    public PrivacyRequest(Context context) {
        super(context);
        setRequestType(NetRequest.RequestType.GET);
        setApiMethod("minebex.module.member.privacy.client.get");
    }

    @Override
    public String getUrl() {
        //client info
        String clientInfo = DeviceUtils.getClientInfo();
        Uri.Builder builder = Uri.parse("https://dsapi.example/privacy/client").buildUpon();
        builder.appendQueryParameter("client_info", clientInfo);
        //是否是第一次请求
        builder.appendQueryParameter("is_first", String.valueOf(PrivacyManager.isFirstRequest()));
        //true 表示是预览协议
        PrivacyPreview preview = PrivacyManager.getInstance().preview;
        // The preview parameter is added only when a preview object exists and reports true, so
        // ordinary requests leave it out instead of sending false.
        if (preview != null && preview.isPreview()) {
            builder.appendQueryParameter("preview", String.valueOf(preview.isPreview()));
        }
        return builder.build().toString();
    }
}
