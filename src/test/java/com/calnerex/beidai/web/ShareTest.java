/*
 * Tests the share bridge target through PageScreen. installApp registers WeChat and QQ with
 * Robolectric's package manager. pick clicks a target in the latest share dialog by its label, and
 * wechatAnswers sends a response through the WeChat SDK's channel as WeChat would. Each share is
 * sent without waiting and answered once the chosen target is done: copy at once, QQ when its
 * intent starts, and WeChat only when the response reaches WXEntryActivity. A missing image is
 * refused, a single platform skips the panel, and with WeChat absent a toast shows and the page
 * gets no answer.
 */
package com.calnerex.beidai.web;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.wxapi.WXEntryActivity;
import com.minebex.common.share.config.ShareConfig;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.valsaro.minebex.compat.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bridge's share: the panel of targets, each target handed the page's content, and the
 * target's outcome reaching the page. The test plays WeChat and QQ.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Share data without its platforms array and closing brace; each call appends its own list and
     * "}".
     */
    private static final String SHARE = "{\"title\":\"邀请有礼\",\"desc\":\"一起来\",\"image\":\"http://finance.example/i.png\","
            + "\"url\":\"http://finance.example/invite.html\",\"showToast\":\"false\",\"platforms\":";

    /**
     * Set by each test before sending; tearDown ends its screen's lifecycle.
     */
    private PageScreen page;

    @After
    public void tearDown() {
        page.controller.pause().stop().destroy();
    }

    @Test
    public void thePanelHandsTheContentToTheTargetChosenAndTheOutcomeReachesThePage() throws Exception {
        page = new PageScreen("/help.html");
        // WeChat is only installed; QQ also gets an activity taking ACTION_SEND text, so its share
        // intent resolves.
        installApp("com.tencent.mm", null);
        installApp("com.tencent.mobileqq", Intent.ACTION_SEND);
        String all = SHARE + "[\"weixin\",\"qq\",\"copy\"]}";

        int call = page.send("share", all);
        // The panel's row holds one view per listed platform, three here.
        ViewGroup targets = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.share_container)).getChildAt(0);
        assertEquals(3, targets.getChildCount());
        pick("复制链接");
        ClipboardManager clipboard = (ClipboardManager) page.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://finance.example/invite.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The answer names the target chosen.
        assertEquals("null, \"copy\"", page.answer(call));

        // The same data is sent again; each share opens a fresh panel.
        call = page.send("share", all);
        pick("QQ");
        Intent toQq = shadowOf(page.app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        // QQ gets plain text: the title, a space, then the url.
        assertEquals("邀请有礼 http://finance.example/invite.html", toQq.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("null, \"qq\"", page.answer(call));

        // WeChat gets the message, then tells the app it was sent
        call = page.send("share", all);
        pick("微信好友");
        Intent toWechat = shadowOf(page.app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // The request is rebuilt from the started intent's extras to read what the app put into
        // it.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWechat.getExtras());
        assertEquals("邀请有礼", req.message.title);
        // The friend chat scene, as the target picked was WeChat friends.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // WeChat friends get the page's picture
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // errCode 0 marks the share as sent.
        resp.errCode = 0;
        // Starting the callback activity with the SDK's intent is what delivers the outcome to the
        // waiting call.
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswers(resp)).setup();
        assertEquals("null, \"weixin\"", page.answer(call));
    }

    @Test
    public void aShareNeedsAnImageAndOneTargetNeedsNoPanel() throws Exception {
        page = new PageScreen("/help.html");
        // Without an image the call fails with code 2, even with a platform given.
        assertEquals("{\"code\":2,\"message\":\"invalid param: image\"}", page.call("share", "{\"platforms\":[\"copy\"]}"));
        Dialog before = ShadowDialog.getLatestDialog();
        assertEquals("null, \"copy\"", page.call("share", SHARE + "[\"copy\"]}"));
        // The same dialog object as before shows that no panel opened for a single target.
        assertTrue(before == ShadowDialog.getLatestDialog());

        // without WeChat the share goes nowhere and the page is not told it was shared
        page.send("share", SHARE + "[\"weixin\",\"copy\"]}");
        // The last loaded URL is kept, to show later that no answer was loaded after it.
        String last = shadowOf(page.view).getLastLoadedUrl();
        pick("微信好友");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Nothing starts, since WeChat is not installed in this test.
        assertNull(shadowOf(page.app).getNextStartedActivity());
        assertEquals(last, shadowOf(page.view).getLastLoadedUrl());
    }

    /**
     * Taps the target with the label in the open share panel.
     */
    private void pick(String label) {
        // Targets are matched by their visible share_platform_desc text.
        ViewGroup panel = ShadowDialog.getLatestDialog().findViewById(R.id.share_container);
        ViewGroup targets = (ViewGroup) panel.getChildAt(0);
        for (int i = 0; i < targets.getChildCount(); i++) {
            View target = targets.getChildAt(i);
            if (label.equals(((TextView) target.findViewById(com.minebex.common.share.R.id.share_platform_desc)).getText().toString())) {
                target.performClick();
                // Idling lets the work the click posted run before the caller checks.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when the open panel has no target with that label.
        throw new AssertionError("no target " + label);
    }

    /**
     * Makes the app of the package present; with an action, its activity takes that action's text.
     */
    private void installApp(String pkg, String action) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        // The application info carries the same package name as the package it belongs to.
        info.applicationInfo.packageName = pkg;
        shadowOf(page.app.getPackageManager()).installPackage(info);
        if (action != null) {
            // The activity name is built from the package; what matters is the filter added to it.
            ComponentName activity = new ComponentName(pkg, pkg + ".ShareActivity");
            shadowOf(page.app.getPackageManager()).addActivityIfNotPresent(activity);
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // An implicit startActivity adds CATEGORY_DEFAULT, so the filter needs it along with
            // text/plain to match the share intent.
            filter.addDataType("text/plain");
            shadowOf(page.app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        }
    }

    /**
     * What WeChat does with its answer: delivers it to the app's callback activity through the
     * SDK's channel; returns that intent.
     */
    private Intent wechatAnswers(SendMessageToWX.Resp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = page.app.getPackageName();
        // The sendresp address carries the app's WeChat id from ShareConfig.
        args.content = "weixin://sendresp?appid=" + ShareConfig.getInstance().getWxAppId();
        args.bundle = bundle;
        // The wrapper reports WeChat's package as the sender, so the message arrives as if from
        // WeChat.
        MMessageActV2.send(new ContextWrapper(page.app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The SDK starts the app's callback activity; that intent is taken off the queue and
        // returned.
        return shadowOf(page.app).getNextStartedActivity();
    }
}
