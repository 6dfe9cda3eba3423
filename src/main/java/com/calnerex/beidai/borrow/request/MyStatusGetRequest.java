/*
 * Posts the my status get call and declares MyStatus as the response. Its only input is the
 * channel passed to the constructor.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.MyStatus;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * API 我的状态接口
 */
public class MyStatusGetRequest extends BaseApiRequest<MyStatus> {

    public MyStatusGetRequest(String channel) {
        setApiMethod("minebex.module.finance_beidai.my.status.get");
        setRequestType(NetRequest.RequestType.POST);
        // Left out of the body when null or empty.
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
    }

}
