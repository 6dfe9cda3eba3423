/*
 * Gives the web page the signed session of the logged-in user, opening the login screen first when
 * nobody is logged in. A logged-in call is answered at once. Otherwise the callback is kept in a
 * field, and the login screen is started for a result when the context can both host listeners and
 * start activities; onActivityResult turns that result into the answer. generateResult builds the
 * answer as JSON key-value pairs without enclosing braces.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActivityListeners;
import com.valsaro.android.hbhybrid.HybridListenerHost;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.net.RequestParams;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.utils.TimeUtil;

import org.json.JSONObject;

/**
 * Hybrid 本地登录Action
 */
public class HybridActionLogin implements HybridAction, HybridActivityListeners.ActivityResultListener {

    /**
     * Only the latest callback is kept; it is answered when the login screen comes back with
     * RESULT_OK for request 1001.
     */
    private HybridActionCallback mCallback;

    @Override
    public void doAction(JSONObject params, WebView webview, Context cxt, HybridActionCallback callback) {
        if (AccountManager.isLogin()) {
            callback.actionDidFinish(null, generateResult());
        } else {
            mCallback = callback;
            if (cxt instanceof HybridListenerHost && cxt instanceof Activity) {
                // The page screen hands its results on to this action; the login answers 1001.
                ((HybridListenerHost) cxt).addListener(this);
                Intent intent = new Intent(cxt, HBRouter.getActivityName(HBRouter.URL_SCHEME + "://bbd/user/login"));
                ((Activity) cxt).startActivityForResult(intent, 1001);
            } else {
                // On this path the screen is only opened and no result comes back, so the stored
                // callback is not answered from here.
                HBRouter.open(cxt, "beidai://bbd/user/login");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed login leaves the callback unanswered.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (mCallback != null) {
                        mCallback.actionDidFinish(null, generateResult());
                    }
                    break;
            }
        }
    }

    private String generateResult() {
        StringBuilder sb = new StringBuilder();
        RequestParams p = new RequestParams();
        String session = PrefUtils.getString(MinebexApp.getApplication(), "minebex_pref_session");
        sb.append("\"session\":\"").append(session).append("\"");
        p.put("session", session);
        long ts = TimeUtil.getCurrentTime(0L);
        sb.append(",\"ts\":").append(ts);
        p.put("ts", String.valueOf(ts));
        String udid = DeviceUtils.getDeviceId(MinebexApp.getApplication());
        sb.append(",\"udid\":\"").append(udid).append("\"");
        p.put("udid", udid);
        // When there is no user, uid is sent as 0.
        int uid = AccountManager.getUser() == null ? 0 : AccountManager.getUser().mUId;
        sb.append(",\"uid\":\"").append(uid).append("\"");
        p.put("uid", String.valueOf(uid));
        // The signature covers the same four values as the text, gathered in the request params
        // and turned into a query string. Session, udid and uid are quoted and ts is a bare
        // number, e.g. "session":"s","ts":5,"udid":"d","uid":"0","sign":"x".
        sb.append(",\"sign\":\"").append(SecurityUtils.sign(p.toQueryString(true), true)).append("\"");
        return sb.toString();
    }
}
