/*
 * Starts the settings, account and bank-phone pages directly for a signed-in user and checks them
 * through what the user sees. The settings and account pages fill their row list only after the
 * server answers, so rows waits for that and row picks one row by its first visible text. The
 * bank-phone page asks the server for an SMS code. The test reads that code from the server's
 * store and enters it through the app's keypad dialog, first wrong and then right.
 */
package com.calnerex.beidai.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.gesturelock.BeidaiGestureLockActivity;
import com.calnerex.beidai.setting.activity.AboutMinebexActivity;
import com.calnerex.beidai.setting.activity.AccountActivity;
import com.calnerex.beidai.setting.activity.BindCardActivity;
import com.calnerex.beidai.setting.activity.UpdateBankPhoneNumActivity;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.keyboard.KeyboardEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Lending;
import standin.User;

import static com.calnerex.beidai.setting.SettingScreens.tap;
import static com.calnerex.beidai.setting.SettingScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other version's settings and account pages, opened by intent: the rows the stand-in
 * configures, what they open, and logging out; changing a bank card's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionSettingsTest {

    private SettingScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new SettingScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** The texts of each row of the page's list, once the stand-in answered. */
    private static ViewGroup rows(final Activity page) throws Exception {
        final ViewGroup list = page.findViewById(R.id.ll_content);
        // Rows appear only once the server's answer arrives, so reading the list earlier would
        // find it empty.
        StandIn.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = StandIn.visibleTexts(list.getChildAt(i));
            // A row is identified by its first visible text, its title; rows with no visible text
            // are skipped.
            if (!texts.isEmpty() && texts.get(0).equals(title)) {
                return list.getChildAt(i);
            }
        }
        // Failing with the title in the message shows which row was missing.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLogOut() throws Exception {
        User user = screens.signedIn();
        String session = AccountManager.getSession();
        NewSettingActivity settings = screens.show(NewSettingActivity.class, new Intent());
        ViewGroup list = rows(settings);
        // The profile row's second visible text is the user's nickname.
        assertEquals(user.nick, StandIn.visibleTexts(row(list, "个人资料")).get(1));
        assertTrue(StandIn.visibleTexts(row(list, "手势密码")).contains("未开启"));
        row(list, "手势密码").performClick();
        Intent lock = screens.next(settings);
        assertEquals(BeidaiGestureLockActivity.class.getName(), lock.getComponent().getClassName());
        // The lock is not on yet, so the row opens the lock screen with type 1, to set a pattern.
        assertEquals(1, lock.getIntExtra("type", 0));
        row(list, "关于贝贷").performClick();
        assertEquals(AboutMinebexActivity.class.getName(), screens.next(settings).getComponent().getClassName());

        tap(settings, R.id.tv_quit);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the logout dialog ends the session both on the device and on the server, as
        // the checks below show.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(settings::isFinishing);
        assertFalse(AccountManager.isLogin());
        assertNull(screens.server.getStore().userBySession(session));
    }

    @Test
    public void accountRowsShowTheAccount() throws Exception {
        User user = screens.signedIn("6222020200998870033");
        AccountActivity account = screens.show(AccountActivity.class, new Intent());
        ViewGroup list = rows(account);
        // The phone number is shown with the characters at indices 3 to 6 replaced by four
        // asterisks.
        assertTrue(StandIn.visibleTexts(row(list, "手机号")).contains(user.tel.substring(0, 3) + "****" + user.tel.substring(7)));
        // One card was given at sign-in, so the row shows a count of one.
        assertTrue(StandIn.visibleTexts(row(list, "我的银行卡")).contains("1张"));
        row(list, "我的银行卡").performClick();
        assertEquals(BindCardActivity.class.getName(), screens.next(account).getComponent().getClassName());
    }

    /** Presses the keys of the app's keypad that the field opened. */
    private static void press(String keys) {
        // The keypad is taken to be the latest dialog, so the field must just have opened it; the
        // assert fails if it is not showing.
        Dialog keypad = ShadowDialog.getLatestDialog();
        assertTrue(keypad.isShowing());
        // Keys are looked up among the children of the first child of the dialog's content view.
        ViewGroup grid = (ViewGroup) keypad.getWindow().getDecorView().findViewById(android.R.id.content);
        for (char key : keys.toCharArray()) {
            findKey((ViewGroup) grid.getChildAt(0), String.valueOf(key)).performClick();
        }
    }

    private static View findKey(ViewGroup keys, String text) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            // Every child is cast to TextView, so the key container must hold only text keys.
            if (text.contentEquals(((TextView) keys.getChildAt(i)).getText())) {
                return keys.getChildAt(i);
            }
        }
        throw new AssertionError("no key " + text);
    }

    @Test
    public void theKeypadTellsItsListenerItsHeightWhenItFirstOpens() throws Exception {
        User user = screens.signedIn("6222020200998870044");
        Lending.Card card = screens.server.getStore().lending.cardsOf(user).get(0);
        UpdateBankPhoneNumActivity page = screens.show(UpdateBankPhoneNumActivity.class,
                new Intent().putExtra("card_id", card.id));
        final KeyboardEditText field = page.findViewById(R.id.et_verify);
        // A one-element array lets the listener lambda store the height it is given.
        final int[] told = new int[1];
        field.setOnKeyboardListener((show, height) -> told[0] = height);
        field.showKeyboard();
        // Waits until the keypad has been laid out with a real height, then expects the listener
        // to have been given that same height.
        StandIn.waitFor(() -> field.keyboard.keyboardView.getHeight() > 0);
        assertEquals(field.keyboard.keyboardView.getHeight(), told[0]);
    }

    @Test
    public void changeACardsPhoneWithAnSmsCode() throws Exception {
        User user = screens.signedIn("6222020200998870044");
        Lending.Card card = screens.server.getStore().lending.cardsOf(user).get(0);
        final UpdateBankPhoneNumActivity page = screens.show(UpdateBankPhoneNumActivity.class,
                new Intent().putExtra("card_id", card.id));
        type(page, R.id.et_phone, "13911112222");
        tap(page, R.id.tv_phone_code);
        final TextView resend = page.findViewById(R.id.tv_phone_code);
        // The countdown text appears only after the code was sent, so the code can then be read
        // from the server's store.
        StandIn.waitFor(() -> resend.getText().toString().endsWith("s后重获"));
        String code = screens.server.getStore().logins.lastSmsCode("13911112222");

        // Changes only the first digit to get a wrong code: a code starting with 1 starts with 9
        // instead, and one starting with 9 starts with 0.
        press((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        tap(page, R.id.btn_confirm);
        StandIn.waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // Empties the field and opens the keypad again, because press expects a showing keypad and
        // the right code has to replace the wrong one.
        type(page, R.id.et_verify, "");
        page.<KeyboardEditText>findViewById(R.id.et_verify).showKeyboard();
        press(code);
        tap(page, R.id.btn_confirm);
        StandIn.waitFor(page::isFinishing);
        // The page returns the new number in its result, and the server's card record holds it as
        // well.
        assertEquals("13911112222", shadowOf(page).getResultIntent().getStringExtra("new_phone"));
        assertEquals("13911112222", card.mobile);
    }
}
