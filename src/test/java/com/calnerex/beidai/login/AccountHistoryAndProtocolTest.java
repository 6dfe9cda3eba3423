/*
 * Exercises LoginActivity's phone-field history and the agreement texts through a LoginScreens
 * helper built fresh for each test and closed after it. Saved phones are read back from the popup
 * that typing opens, whose list rows rows() turns into strings; the register page's agreement is
 * read from the clickable span in its text.
 */
package com.calnerex.beidai.login;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.login.auth.LoginAccountHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.calnerex.beidai.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone field's history of accounts that logged in on this device, and the agreement links
 * of the login and register pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHistoryAndProtocolTest {

    private LoginScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new LoginScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private PopupWindow latestPopup() {
        return shadowOf(screens.app).getLatestPopupWindow();
    }

    /**
     * A ListView that was never laid out has no child views, so populateItems makes it build them
     * first; each row is cast to TextView, so a row of another type would throw.
     */
    private static List<String> rows(ListView list) {
        shadowOf(list).populateItems();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void typingOffersTheAccountsThatLoggedInBeforeUntilTheHistoryIsCleared() throws Exception {
        // two phones logged in on this device before
        LoginAccountHelper.saveEmail(screens.app, "13800000003");
        LoginAccountHelper.saveEmail(screens.app, "13800000004");
        Activity login = screens.open("beidai://bbd/user/login");
        TextView phone = login.findViewById(R.id.et_phone);

        // Ten digits, a prefix both saved phones share, so both are offered, in the order they
        // were saved, with the clearing row last.
        type(login, R.id.et_phone, "1380000000");
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.popup_list);
        assertEquals(Arrays.asList("13800000003", "13800000004", "清除历史记录"), rows(list));

        // Row 1 is the second saved phone; picking it fills the field and closes the popup.
        list.getChildAt(1).performClick();
        assertEquals("13800000004", phone.getText().toString());
        assertFalse(popup.isShowing());

        type(login, R.id.et_phone, "138");
        popup = latestPopup();
        list = popup.getContentView().findViewById(R.id.popup_list);
        List<String> shown = rows(list);
        // The clearing row is found by its text rather than assumed to be last.
        list.getChildAt(shown.indexOf("清除历史记录")).performClick();
        assertFalse(popup.isShowing());
        // Once cleared, the saved list reads back as null, not as an empty list, and typing a
        // prefix again opens no popup.
        assertNull(LoginAccountHelper.getSavedEmails(screens.app));

        type(login, R.id.et_phone, "1380");
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void theAgreementLinksNameTheAgreements() throws Exception {
        Activity login = screens.open("beidai://bbd/user/login");
        TextView agreement = login.findViewById(R.id.btn_protocol);
        TextView privacy = login.findViewById(R.id.btn_privacy);
        assertTrue(agreement.isShown() && privacy.isShown());
        assertEquals("《用户协议》", agreement.getText().toString());
        assertEquals("《隐私政策》", privacy.getText().toString());

        Activity register = screens.open("beidai://bbd/user/register");
        TextView protocol = register.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span must be in the register text; its start and end cut out the
        // text the link covers.
        assertEquals(1, links.length);
        assertEquals("《贝贷用户使用协议》",
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
    }
}
