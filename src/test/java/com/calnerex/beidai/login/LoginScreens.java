package com.calnerex.beidai.login;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the login tests do as the user, as WeChat and as the phone network: open screens by
 * their router address, type, tap, read the SMS the stand-in sent, answer WeChat's part.
 */
class LoginScreens extends Screens {

    static final String WECHAT = "com.tencent.mm";

    LoginScreens() throws Exception {
    }

    Activity open(String url) {
        Intent intent = routed(url, null);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return show(LoginActivity.class, intent);
    }

    /**
     * How many times the app has called the API method so far.
     */
    int calls(String method) {
        int n = 0;
        for (String called : server.getCalledMethods()) {
            if (method.equals(called)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Taps "get code" and waits for the SMS to reach the phone; returns the code in it.
     */
    String requestCode(Activity screen, String tel) throws Exception {
        String before = server.getStore().logins.lastSms(tel);
        tap(screen, com.calnerex.beidai.R.id.tv_phone_code);
        final TextView button = screen.findViewById(com.calnerex.beidai.R.id.tv_phone_code);
        StandIn.waitFor(() -> {
            String sms = server.getStore().logins.lastSms(tel);
            // the app has the answer once its resend countdown shows
            return sms != null && !sms.equals(before) && button.getText().toString().endsWith("S后重发");
        });
        return server.getStore().logins.lastSmsCode(tel);
    }

    /**
     * Makes WeChat present on the device, as far as its SDK looks.
     */
    void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WECHAT;
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /**
     * The authorization request the app's WeChat SDK sent to the WeChat app.
     */
    Intent wechatRequest() {
        Intent request = shadowOf(app).getNextStartedActivity();
        assertNotNull("no request to WeChat", request);
        assertEquals(WECHAT, request.getComponent().getPackageName());
        return request;
    }

    /**
     * What the WeChat app does when its user approves: it gets an authorization code for its user
     * openId and delivers the SDK's answer to the app's callback activity; returns that intent.
     */
    Intent wechatApproves(Intent request, String openId) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = server.getStore().logins.authorizeWechat(openId);
        resp.state = new SendAuth.Req(request.getExtras()).state;
        return wechatAnswers(resp);
    }

    Intent wechatAnswers(SendAuth.Resp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + com.minebex.common.share.config.ShareConfig.getInstance().getWxAppId();
        args.bundle = bundle;
        ContextWrapper wechatApp = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        };
        MMessageActV2.send(wechatApp, args);
        Intent delivered = shadowOf(app).getNextStartedActivity();
        assertNotNull(delivered);
        return delivered;
    }
}
