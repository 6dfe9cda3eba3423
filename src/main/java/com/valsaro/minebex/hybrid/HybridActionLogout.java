/*
 * Signs the user out for the web page by sending a UserLogoutRequest through RequestBlocker and
 * answering asynchronously. Only a response whose success flag is set clears the local session and
 * the stored identity-verification data before replying true. A failed response or a network error
 * replies false, and no path passes an error object.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.calnerex.beidai.base.model.CommonModel;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.setting.request.UserLogoutRequest;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.util.UserSessionUtils;

import org.json.JSONObject;

/**
 * 退出登录
 */

public class HybridActionLogout implements HybridAction {
    @Override
    public void doAction(JSONObject json, WebView webview, Context context, final HybridCallback callback) {
        logout(callback);
    }

    private void logout(final HybridCallback callback) {
        UserLogoutRequest request = new UserLogoutRequest();
        request.setRequestListener(new NetCallback<CommonModel>() {
            @Override
            public void onSuccess(CommonModel commonModel) {
                // Local data is cleared only after the server confirms, so a failed request leaves
                // the session on the device untouched.
                if (commonModel.success) {
                    UserSessionUtils.logout();
                    //删除用户实名验证状态的数据
                    OcrUserInfoManager.clear();
                    callback.actionDidFinish(null, true);
                } else {
                    callback.actionDidFinish(null, false);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.actionDidFinish(null, false);
            }

            // Nothing happens here, because onSuccess and onError already send the reply.
            @Override
            public void onComplete() {
            }
        });
        RequestBlocker.sendRequest(request);
    }
}
