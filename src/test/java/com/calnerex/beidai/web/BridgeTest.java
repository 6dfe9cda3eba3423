/*
 * Exercises the hybrid bridge end to end under Robolectric. Each test opens a PageScreen on a help
 * page, then uses call to send a named target with JSON parameters and read the answer. Where the
 * answer only arrives after user interaction, such as a dialog, a started activity's result or a
 * lifecycle return, the test uses send and later answer instead. A successful answer reads "error,
 * result" with a null error slot, while a failure answers with a JSON object holding a code and a
 * message alone. tearDown destroys the page's activity and clears any account a test signed in, so
 * later tests start logged out.
 */
package com.calnerex.beidai.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.message.im.service.IMService;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;
import com.valsaro.minebex.utils.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /**
     * Each test assigns its own PageScreen; tearDown drives that screen's controller through
     * pause, stop and destroy.
     */
    private PageScreen page;

    @After
    public void tearDown() {
        page.controller.pause().stop().destroy();
        // Several tests sign in through the page or store a session, so the account is cleared
        // here to keep AccountManager's state from reaching the next test.
        if (AccountManager.isLogin()) {
            AccountManager.clearAccountInfo();
        }
    }

    @Test
    public void aCallRunsItsActionAndItsAnswerReachesThePage() throws Exception {
        page = new PageScreen("/help.html");
        // An action with no result answers "null, null": no error and no data.
        assertEquals("null, null", page.call("showToast", "{\"title\":\"已复制\"}"));
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        String info = page.call("clientInfo", "{}");
        // Passing info as the failure message shows the whole answer if either field is missing.
        assertTrue(info, info.contains("\"os\":\"android\"") && info.contains("\"channel\":\"beidai\""));
    }

    @Test
    public void unknownTargetsMissingParametersAndFailingActionsAnswerWithAnError() throws Exception {
        page = new PageScreen("/help.html");
        // Codes seen here: 3 when no action has the target's name, 2 when a required parameter is
        // absent (named in the message), and 1 when the action itself fails.
        assertEquals("{\"code\":3,\"message\":\"no action: noSuchThing\"}", page.call("noSuchThing", "{}"));
        assertEquals("{\"code\":2,\"message\":\"invalid param: title\"}", page.call("showToast", "{}"));
        // "hidden" must be a boolean: the action fails
        assertEquals("{\"code\":1,\"message\":\"failed\"}", page.call("customNavBarRightBtn", "{\"hidden\":\"yes\"}"));
    }

    @Test
    public void encryptDecryptSealsWithTheConfiguredPageKeyAndOpensWhatItSealed() throws Exception {
        page = new PageScreen("/help.html");
        // The page key comes with the config loaded at start, so encryption waits until it is set.
        StandIn.waitFor(() -> ConfigManager.getInstance().getH5EncryptKey() != null);
        String sealed = page.call("encryptDecrypt", "{\"type\":0,\"string\":\"6222021234\"}");
        // Strips the "null, " error slot to parse the result object and take out the cipher text.
        String cipher = new org.json.JSONObject(sealed.substring("null, ".length())).getString("string");
        assertFalse(cipher, cipher.contains("6222021234"));
        // Decrypting with type 1 must return exactly the plaintext that type 0 encrypted.
        assertEquals("null, {\"string\":\"6222021234\"}", page.call("encryptDecrypt",
                "{\"type\":1,\"string\":" + org.json.JSONObject.quote(cipher) + "}"));
    }

    @Test
    public void pageAndBarActionsChangeTheScreen() throws Exception {
        page = new PageScreen("/help.html");
        HBWebView refreshable = page.screen.findViewById(R.id.activity_webview);
        // Pull-to-refresh is turned off first, so the change to PULL_FROM_START can only come from
        // the action.
        refreshable.setMode(PullToRefreshBase.Mode.DISABLED);
        assertEquals("null, null", page.call("openPullToRefresh", "{}"));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refreshable.getMode());

        // A loading overlay is shown directly so the dismiss action has something to hide; the
        // action answers with success true.
        page.screen.showLoading("加载中");
        assertEquals("null, {\"success\":true}", page.call("dismissPercentageLoading", "{}"));
        assertFalse(page.screen.findViewById(R.id.web_loading).isShown());

        // a custom button in the bar answers the call when tapped
        int tap = page.send("customNavBarRightBtn", "{\"title\":\"规则\"}");
        Toolbar bar = page.screen.findViewById(com.valsaro.minebex.base.R.id.base_toolbar);
        // The custom button is found by item id 3, and selecting it through onOptionsItemSelected
        // acts as the tap.
        MenuItem item = bar.getMenu().findItem(3);
        assertEquals("规则", item.getTitle().toString());
        page.screen.onOptionsItemSelected(item);
        // The answer to the earlier send only arrives after the tap, which is why send and answer
        // are split here.
        assertEquals("null, null", page.answer(tap));

        // replacing the page with an app address opens it and closes the page
        assertEquals("null, null", page.call("bdReplaceUrl", "{\"url\":\"beidai://bbd/user/login\"}"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.screen.isFinishing());
    }

    @Test
    public void replacingThePageWithAnInvalidAddressAnswersWithTheErrorAlone() throws Exception {
        page = new PageScreen("/help.html");
        // An ftp address is rejected with code 2 naming url, and the page stays open because
        // nothing was replaced.
        assertEquals("{\"code\":2,\"message\":\"invalid param: url\"}",
                page.call("bdReplaceUrl", "{\"url\":\"ftp://finance.example/help.html\"}"));
        assertFalse(page.screen.isFinishing());
    }

    @Test
    public void accountActionsLogInAskTheApiAndLogOut() throws Exception {
        page = new PageScreen("/help.html");
        // Logged out, the login action starts the login screen; its answer is not read in this
        // test.
        page.send("login", "{}");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page.app).getNextStartedActivity().getComponent().getClassName());

        // A server session is created for a new phone and saved under the preference key the
        // client reads, so the ajax call goes out with that session.
        String session = page.server.createSession("13800000007");
        User user = page.server.getStore().userByTel("13800000007");
        PrefUtils.putString(page.app, "minebex_pref_session", session);
        // The ajax action forwards method minebex.user.get to the API. An answer carrying this
        // user's nick shows the stored session was sent.
        String answer = page.call("ajax", "{\"url\":\"<default-api-url>\",\"query\":{\"method\":\"minebex.user.get\"}}");
        assertTrue(answer, answer.contains("\"nick\":\"" + user.nick + "\""));

        // Logout answers true, clears the local account and removes the session from the server
        // store.
        assertEquals("null, true", page.call("logout", "{}"));
        assertFalse(AccountManager.isLogin());
        assertNull(page.server.getStore().userBySession(session));
    }

    @Test
    public void aPageLoginAnswersThePageWithTheSessionOnceTheUserHasLoggedIn() throws Exception {
        page = new PageScreen("/help.html");
        // This time the login answer is awaited; it only comes once the login screen returns a
        // result to the page screen.
        int call = page.send("login", "{}");
        Intent toLogin = shadowOf(page.screen).getNextStartedActivity();
        // The login screen is built by hand from the intent the page screen started.
        Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        String tel = "13600240001";
        ((android.widget.EditText) login.findViewById(com.calnerex.beidai.R.id.et_phone)).setText(tel);
        login.findViewById(com.calnerex.beidai.R.id.tv_phone_code).performClick();
        // Waits until the code request has reached the server, then types the code from the
        // server's store as a user would.
        StandIn.waitFor(() -> page.server.getStore().logins.lastSmsCode(tel) != null);
        ((android.widget.EditText) login.findViewById(com.calnerex.beidai.R.id.et_verify))
                .setText(page.server.getStore().logins.lastSmsCode(tel));
        login.findViewById(com.calnerex.beidai.R.id.btn_login).performClick();
        StandIn.waitFor(login::isFinishing);
        // Android hands the login's result back to the page screen
        shadowOf(page.screen).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        String answer = page.answer(call);
        // The answer carries the new session, and that session belongs to the phone that just
        // logged in.
        assertTrue(answer, answer.contains(AccountManager.getSession()));
        assertEquals(page.server.getStore().userByTel(tel), page.server.getStore().userBySession(AccountManager.getSession()));
    }

    @Test
    public void openDialogOpensItsPageAndAnswersWhenTheUserComesBack() throws Exception {
        page = new PageScreen("/help.html");
        // openDialog starts the compat web view with the given url and holds back its answer.
        int call = page.send("openDialog", "{\"url\":\"http://finance.example/coupon_rules.html\"}");
        Intent opened = shadowOf(page.screen).getNextStartedActivity();
        assertEquals(com.valsaro.minebex.compat.WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://finance.example/coupon_rules.html", opened.getStringExtra("url"));

        // Pausing, stopping, restarting and resuming the page screen stands for the user coming
        // back from the opened page; only then is the answer given.
        page.controller.pause().stop();
        page.controller.restart().resume();
        assertEquals("null, null", page.answer(call));
    }

    @Test
    public void deviceActionsAnswerFromTheDeviceAndDialAfterConfirming() throws Exception {
        page = new PageScreen("/help.html");
        // Only the wifi key is checked, since its value depends on the device.
        assertTrue(page.call("deviceInfo", "{}").contains("\"wifi\""));
        // the page's storage: for this run, or kept in the preferences
        assertEquals("null, true", page.call("storage", "{\"type\":\"set\",\"key\":\"k\",\"data\":\"run\"}"));
        assertEquals("null, true", page.call("storage",
                "{\"type\":\"set\",\"key\":\"k\",\"data\":\"kept\",\"persist\":true}"));
        assertEquals("null, \"run\"", page.call("storage", "{\"type\":\"get\",\"key\":\"k\"}"));
        // clear empties only the run store: the run get then answers false, while the persisted
        // get still finds "kept".
        assertEquals("null, true", page.call("storage", "{\"type\":\"clear\"}"));
        assertEquals("null, false", page.call("storage", "{\"type\":\"get\",\"key\":\"k\"}"));
        assertEquals("null, \"kept\"", page.call("storage", "{\"type\":\"get\",\"key\":\"k\",\"persist\":true}"));

        shadowOf(page.app).grantPermissions("android.permission.CAMERA");
        // Status follows the order of the permissions asked: CAMERA, granted, gives 1, and
        // READ_CONTACTS, not granted, gives 0.
        assertEquals("null, {\"status\":[1,0]}",
                page.call("checkPermission", "{\"permissions\":[\"CAMERA\",\"READ_CONTACTS\"]}"));

        // callPhone shows a confirm dialog with the number. The dial intent and the answer follow
        // only after the positive button is pressed and the main looper runs idle.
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
        // selectedValue picks each wheel's start: 3 is index 1 in the first column and "a" is
        // index 0 in the second.
        int select = page.send("bdSelect", "{\"title\":\"分期\",\"selectedValue\":[3,\"a\"],\"cols\":["
                + "[{\"value\":1,\"title\":\"1期\"},{\"value\":3,\"title\":\"3期\"}],"
                + "[{\"value\":\"a\",\"title\":\"A\"},{\"value\":\"b\",\"title\":\"B\"}]]}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's custom view wraps one group holding a NumberPicker per column, in column
        // order.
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
        // logEvent needs a params object; without one it answers code 2 naming params.
        assertEquals("{\"code\":2,\"message\":\"invalid param: params\"}", page.call("logEvent", "{\"type\":\"e\"}"));
        assertEquals("null, null", page.call("logEvent", "{\"type\":\"e\",\"params\":{\"a\":1}}"));
        // the server's interception rules come encrypted; rules that do not decrypt are dropped
        String rules = BeidaiSecurityUtils.encrypt("{\"config\":[{},{}]}");
        assertEquals("null, null", page.call("bdGetWebInterceptInfo", "{\"info\":\"" + rules + "\"}"));
        // Both rule entries in the decrypted config end up in WebInterceptHolder's list.
        assertEquals(2, WebInterceptHolder.interceptList.size());
        // An info value that does not decrypt sets the list to null; it does not leave the
        // previous two rules in place.
        page.call("bdGetWebInterceptInfo", "{\"info\":\"x\"}");
        assertNull(WebInterceptHolder.interceptList);
    }

    @Test
    public void cardActionsAnswerTheScannersOutcome() throws Exception {
        page = new PageScreen("/help.html");
        // idCard without imageSide fails the parameter check before any scanner starts.
        assertEquals("{\"code\":2,\"message\":\"invalid param: imageSide\"}", page.call("idCard", "{}"));

        // Camera permission is granted first so bankCardOcr starts the scanner for a result.
        shadowOf(page.app).grantPermissions("android.permission.CAMERA");
        int scan = page.send("bankCardOcr", "{}");
        Intent scanner = shadowOf(page.screen).getNextStartedActivityForResult().intent;
        assertEquals(BankCardScanActivity.class.getName(), scanner.getComponent().getClassName());
        // A cancelled scan answers with code 1, failed.
        shadowOf(page.screen).receiveResult(scanner, Activity.RESULT_CANCELED, null);
        assertEquals("{\"code\":1,\"message\":\"failed\"}", page.answer(scan));
    }

    @Test
    public void anImageThePagePicksGoesToTheImageCloudAndItsAddressToThePage() throws Exception {
        page = new PageScreen("/help.html");
        // The upload runs as this user, whose uid then appears in the image path.
        User user = page.server.getStore().userOrCreate("15700000003");
        PrefUtils.putString(page.app, "minebex_pref_session", page.server.createSession("15700000003"));
        File picked = new File(page.app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the config (loaded at the start) has uploads go over http, as the image cloud serves
        StandIn.waitFor(() -> ConfigManager.getInstance().isUpyunUploadHttpEnable());
        int upload = page.send("uploadImage", "{}");
        // The source dialog's second item (index 1) leads to a gallery pick, confirmed by the
        // ACTION_PICK check next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(page.screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page.screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the image check screen confirms the picture
        Intent check = shadowOf(page.screen).getNextStartedActivityForResult().intent;
        shadowOf(page.screen).receiveResult(check, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String answer = page.answer(upload);
        // The answer is a JSON string with escaped slashes; the expected start holds the images
        // folder and this user's uid.
        String prefix = "null, \"http:\\/\\/img.example\\/beidai-images\\/images\\/" + user.uid + "\\/";
        assertTrue(answer, answer.startsWith(prefix));
        // Drops the lead up to the host and the closing quote, then unescapes slashes. For uid 7
        // and file x.png this leaves beidai-images/images/7/x.png, the key the image cloud stores
        // it under.
        String file = answer.substring("null, \"http:\\/\\/img.example\\/".length(), answer.length() - 1).replace("\\/", "/");
        // A non-empty stored image shows the bytes reached the cloud, not just that an address was
        // built.
        assertTrue(page.server.getImageCloud().image(file).length > 0);
    }

    @Test
    public void theWebChatConnectsToTheImServerAndSendsThroughIt() throws Exception {
        page = new PageScreen("/help.html");
        User me = page.server.getStore().userOrCreate("15700000001");
        User seller = page.server.getStore().userOrCreate("15700000002");
        PrefUtils.putString(page.app, "minebex_pref_session", page.server.createSession(me.tel));
        // AccountManager gets the same uid as the user holding the session, so the IM server can
        // see that user online.
        MinebexUserInfo info = new MinebexUserInfo();
        info.mUId = me.uid;
        info.mNick = "小贝";
        AccountManager.setUserInfo(info);
        // The service is created directly, and Robolectric hands its binder to any bindService
        // call for this intent.
        IMService service = Robolectric.setupService(IMService.class);
        shadowOf(page.app).setComponentNameAndServiceForBindServiceForIntent(new Intent(page.app, IMService.class),
                new ComponentName(page.app, IMService.class), service.onBind(null));
        String connected = page.call("connectIM", "{}");
        // connectIM answers code 1 before authentication completes, so the test waits for the
        // service to authenticate before checking presence.
        assertTrue(connected, connected.contains("\"code\":1"));
        StandIn.waitFor(service::isAuthenticated);
        assertTrue(page.server.getImServer().isOnline(me.uid));
        // Once authenticated, getConnectionStatus answers with status 1.
        assertEquals("null, {\"status\":1}", page.call("getConnectionStatus", "{}"));

        String sent = page.call("sendMsg", "{\"type\":\"text\",\"value\":\"在吗\",\"from\":\"" + me.uid
                + "\",\"to\":\"" + seller.uid + "\",\"msg_id\":\"m1\"}");
        assertTrue(sent, sent.contains("\"success\":true"));
        // This one send stores exactly one message between the two users.
        assertEquals(1, page.server.getStore().messages.history(me.uid, seller.uid).size());
        // Disconnecting, destroying the service and clearing the account keep the IM connection
        // and user from carrying into other tests.
        page.send("disconnectIM", "{}");
        service.onDestroy();
        AccountManager.clearAccountInfo();
    }
}
