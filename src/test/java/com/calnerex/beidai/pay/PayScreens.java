package com.calnerex.beidai.pay;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.minebex.common.share.config.ShareConfig;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Trades;
import standin.User;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the checkout tests do as the user: sign a shopper in, open and follow screens, type and
 * tap.
 */
class PayScreens extends Screens {

    PayScreens() throws Exception {
    }

    /**
     * A new signed-in account with a mall credit line of limit fen.
     */
    User shopper(long limit) {
        return shopper("1350012", limit);
    }

    /** As shopper(limit), with a phone number of the prefix. */
    User shopper(String prefix, long limit) {
        User user;
        synchronized (server.getStore()) {
            user = newUser(prefix);
            user.authStatus = User.AUTH_PASSED;
            user.creditLimit = limit;
        }
        storeSession(user.tel);
        return user;
    }

    /**
     * Gives user a default delivery address to 张三 at 幸福路1号, in the first area of the region tree.
     */
    void giveAddress(User user) {
        synchronized (server.getStore()) {
            Trades trades = server.getStore().trades;
            Trades.Address address = new Trades.Address();
            address.id = trades.newAddressId();
            address.name = "张三";
            address.tel = user.tel;
            address.province = trades.children(Trades.ROOT_REGION).get(0).id;
            address.city = trades.children(address.province).get(0).id;
            address.area = trades.children(address.city).get(0).id;
            address.detail = "幸福路1号";
            trades.account(user).addresses.add(address);
            trades.account(user).defaultAddress = address.id;
        }
    }

    /**
     * Makes WeChat, of a version that pays, present on the device as far as its SDK looks: it
     * carries the signing certificate that the SDK checks WeChat by (read from the SDK's class).
     */
    void installWechat() throws IOException {
        String sdk;
        try (InputStream in = WXAPIFactory.class.getResourceAsStream("WXApiImplComm.class")) {
            sdk = new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next();
        }
        Matcher certificate = Pattern.compile("3082[0-9a-f]{1000,}").matcher(sdk);
        org.junit.Assert.assertTrue(certificate.find());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature(certificate.group())};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** Waits for the app's WeChat SDK to hand WeChat a pay request; returns the request. */
    PayReq wechatPayRequest() throws Exception {
        final Intent[] sent = new Intent[1];
        StandIn.waitFor(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        org.junit.Assert.assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        PayReq request = new PayReq();
        request.fromBundle(sent[0].getExtras());
        return request;
    }

    /**
     * What WeChat does with a pay request: on errCode 0 (ERR_OK) its payment goes through, then
     * it delivers its answer to the app's pay callback activity; returns that intent.
     */
    Intent wechatPays(PayReq request, int errCode) {
        if (errCode == 0) {
            server.getStore().trades.weixinPaid(request.prepayId);
        }
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = request.prepayId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + ShareConfig.getInstance().getWxAppId();
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent delivered = shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertNotNull(delivered);
        return delivered;
    }

    /**
     * Another app's screen comes over screen: it pauses, stops and saves its state, as Android
     * does to a screen in the background.
     */
    void cover(android.app.Activity screen) {
        controller(screen).pause().stop().saveInstanceState(new Bundle());
    }

    /** The screen over screen has closed: it comes back to the front. */
    void uncover(android.app.Activity screen) {
        controller(screen).restart().resume();
    }

    private org.robolectric.android.controller.ActivityController<?> controller(android.app.Activity screen) {
        for (org.robolectric.android.controller.ActivityController<?> controller : started) {
            if (controller.get() == screen) {
                return controller;
            }
        }
        throw new AssertionError("not started by the test: " + screen);
    }

    /**
     * Waits for the pay password dialog over screen and types the six digits into it, one by one
     * as the number keys do; returns the dialog's view.
     */
    static View typePayPassword(FragmentActivity screen, String digits) throws Exception {
        final DialogFragment[] shown = new DialogFragment[1];
        StandIn.waitFor(() -> (shown[0] = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("pay_pwd")) != null && shown[0].getDialog() != null && shown[0].getDialog().isShowing());
        View root = shown[0].getDialog().getWindow().getDecorView();
        root.dispatchWindowFocusChanged(true);
        EditText keys = root.findViewById(com.valsaro.minebex.corebusiness.R.id.password_view)
                .findViewById(com.valsaro.minebex.corebusiness.R.id.et_input);
        for (char digit : digits.toCharArray()) {
            keys.setText(String.valueOf(digit));
        }
        return root;
    }

    static List<String> texts(View view) {
        return StandIn.visibleTexts(view);
    }

    /**
     * Taps the row showing text under root (or the view in it that takes taps, or the check box
     * showing it), once it has loaded.
     */
    static void tapText(View root, String text) throws Exception {
        StandIn.waitFor(() -> {
            layout(root);
            return find(root, text) != null;
        });
        View view = find(root, text);
        while (!view.hasOnClickListeners() && !(view instanceof CompoundButton) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
