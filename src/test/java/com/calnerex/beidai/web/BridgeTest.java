package com.calnerex.beidai.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.calnerex.beidai.login.activity.LoginActivity;
import com.calnerex.beidai.webview.intercept.WebInterceptHolder;
import com.megvii.bankcardlib.BankCardScanActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;
import com.valsaro.minebex.utils.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's calls through the bridge reach the HybridAction their target names, and the action's
 * answer (or the bridge's error) reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private PageScreen page;

    @After
    public void tearDown() {
        page.controller.pause().stop().destroy();
    }

    @Test
    public void aCallRunsItsActionAndItsAnswerReachesThePage() throws Exception {
        page = new PageScreen("/help.html");
        assertEquals("null, null", page.call("showToast", "{\"title\":\"已复制\"}"));
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        String info = page.call("clientInfo", "{}");
        assertTrue(info, info.contains("\"os\":\"android\"") && info.contains("\"channel\":\"beidai\""));
    }

    @Test
    public void unknownTargetsMissingParametersAndFailingActionsAnswerWithAnError() throws Exception {
        page = new PageScreen("/help.html");
        assertEquals("{\"code\":3,\"message\":\"no action: noSuchThing\"}", page.call("noSuchThing", "{}"));
        assertEquals("{\"code\":2,\"message\":\"invalid param: title\"}", page.call("showToast", "{}"));
        // "hidden" must be a boolean: the action fails
        assertEquals("{\"code\":1,\"message\":\"failed\"}", page.call("customNavBarRightBtn", "{\"hidden\":\"yes\"}"));
    }

    @Test
    public void pageAndBarActionsChangeTheScreen() throws Exception {
        page = new PageScreen("/help.html");
        HBWebView refreshable = page.screen.findViewById(R.id.activity_webview);
        refreshable.setMode(PullToRefreshBase.Mode.DISABLED);
        assertEquals("null, null", page.call("openPullToRefresh", "{}"));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refreshable.getMode());

        page.screen.showLoading("加载中");
        assertEquals("null, {\"success\":true}", page.call("dismissPercentageLoading", "{}"));
        assertFalse(page.screen.findViewById(R.id.web_loading).isShown());

        // a custom button in the bar answers the call when tapped
        int tap = page.send("customNavBarRightBtn", "{\"title\":\"规则\"}");
        Toolbar bar = page.screen.findViewById(com.valsaro.minebex.base.R.id.base_toolbar);
        MenuItem item = bar.getMenu().findItem(3);
        assertEquals("规则", item.getTitle().toString());
        page.screen.onOptionsItemSelected(item);
        assertEquals("null, null", page.answer(tap));

        // replacing the page with an app address opens it and closes the page
        assertEquals("null, null", page.call("bdReplaceUrl", "{\"url\":\"beidai://bbd/user/login\"}"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.screen.isFinishing());
    }

    @Test
    public void accountActionsLogInAskTheApiAndLogOut() throws Exception {
        page = new PageScreen("/help.html");
        page.send("login", "{}");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page.app).getNextStartedActivity().getComponent().getClassName());

        String session = page.server.createSession("13800000007");
        User user = page.server.getStore().userByTel("13800000007");
        PrefUtils.putString(page.app, "minebex_pref_session", session);
        String answer = page.call("ajax", "{\"url\":\"<default-api-url>\",\"query\":{\"method\":\"minebex.user.get\"}}");
        assertTrue(answer, answer.contains("\"nick\":\"" + user.nick + "\""));

        assertEquals("null, true", page.call("logout", "{}"));
        assertFalse(AccountManager.isLogin());
        assertNull(page.server.getStore().userBySession(session));
    }

    @Test
    public void deviceActionsAnswerFromTheDeviceAndDialAfterConfirming() throws Exception {
        page = new PageScreen("/help.html");
        assertTrue(page.call("deviceInfo", "{}").contains("\"wifi\""));
        // the page's storage: for this run, or kept in the preferences
        assertEquals("null, true", page.call("storage", "{\"type\":\"set\",\"key\":\"k\",\"data\":\"run\"}"));
        assertEquals("null, true", page.call("storage",
                "{\"type\":\"set\",\"key\":\"k\",\"data\":\"kept\",\"persist\":true}"));
        assertEquals("null, \"run\"", page.call("storage", "{\"type\":\"get\",\"key\":\"k\"}"));
        assertEquals("null, true", page.call("storage", "{\"type\":\"clear\"}"));
        assertEquals("null, false", page.call("storage", "{\"type\":\"get\",\"key\":\"k\"}"));
        assertEquals("null, \"kept\"", page.call("storage", "{\"type\":\"get\",\"key\":\"k\",\"persist\":true}"));

        shadowOf(page.app).grantPermissions("android.permission.CAMERA");
        assertEquals("null, {\"status\":[1,0]}",
                page.call("checkPermission", "{\"permissions\":[\"CAMERA\",\"READ_CONTACTS\"]}"));

        int call = page.send("callPhone", "{\"phone\":\"tel:4008001234\"}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("tel:4008001234", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(page.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("null, null", page.answer(call));
    }

    @Test
    public void aSelectAnswersTheItemPickedInEachColumn() throws Exception {
        page = new PageScreen("/help.html");
        int select = page.send("bdSelect", "{\"title\":\"分期\",\"selectedValue\":[3,\"a\"],\"cols\":["
                + "[{\"value\":1,\"title\":\"1期\"},{\"value\":3,\"title\":\"3期\"}],"
                + "[{\"value\":\"a\",\"title\":\"A\"},{\"value\":\"b\",\"title\":\"B\"}]]}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(1, ((NumberPicker) wheels.getChildAt(0)).getValue());
        ((NumberPicker) wheels.getChildAt(1)).setValue(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("null, [3,\"b\"]", page.answer(select));
    }

    @Test
    public void appActionsAnswerFromTheScreenAndCheckWhatThePageSends() throws Exception {
        page = new PageScreen("/help.html");
        // no notch here: no safe area inset
        assertEquals("null, {\"isBangsScreen\":false,\"left\":0,\"top\":0,\"right\":0,\"bottom\":0,"
                + "\"cpx\":{\"left\":0,\"top\":0,\"right\":0,\"bottom\":0}}", page.call("getSafeAreaInset", "{}"));
        assertEquals("{\"code\":2,\"message\":\"invalid param: params\"}", page.call("logEvent", "{\"type\":\"e\"}"));
        assertEquals("null, null", page.call("logEvent", "{\"type\":\"e\",\"params\":{\"a\":1}}"));
        // the server's interception rules come encrypted; rules that do not decrypt are dropped
        String rules = BeidaiSecurityUtils.encrypt("{\"config\":[{},{}]}");
        assertEquals("null, null", page.call("bdGetWebInterceptInfo", "{\"info\":\"" + rules + "\"}"));
        assertEquals(2, WebInterceptHolder.interceptList.size());
        page.call("bdGetWebInterceptInfo", "{\"info\":\"x\"}");
        assertNull(WebInterceptHolder.interceptList);
    }

    @Test
    public void cardActionsAnswerTheScannersOutcome() throws Exception {
        page = new PageScreen("/help.html");
        assertEquals("{\"code\":2,\"message\":\"invalid param: imageSide\"}", page.call("idCard", "{}"));

        shadowOf(page.app).grantPermissions("android.permission.CAMERA");
        int scan = page.send("bankCardOcr", "{}");
        Intent scanner = shadowOf(page.screen).getNextStartedActivityForResult().intent;
        assertEquals(BankCardScanActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(page.screen).receiveResult(scanner, Activity.RESULT_CANCELED, null);
        assertEquals("{\"code\":1,\"message\":\"failed\"}", page.answer(scan));
    }
}
