/*
 * Builds the POST request that reports a finished reward video, carrying the app name and the
 * current user's id; callers add the ad's fields to mEntityParams before executing it, and the
 * host is fixed by getHost.
 */
package com.valsaro.minebex.videoads.request;

import com.valsaro.minebex.AppConstants;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class VerifyVideoAdsRequest extends BaseApiRequest<CommonData> {

    public VerifyVideoAdsRequest() {
        setRequestType(NetRequest.RequestType.POST);
        setApiMethod("rebate.fish.video.done");
        mEntityParams.put("appName", AppConstants.APP_NAME);
        // A signed-out user is sent as uid 0, so the field is always present.
        int uid = 0;
        if (AccountManager.getCurrentUser() != null) {
            uid = AccountManager.getCurrentUser().mUId;
        }
        mEntityParams.put("uid", String.valueOf(uid));
    }

    @Override
    public String getHost() {
        return "https://api.vendor.example/gateway/route";
    }
}
