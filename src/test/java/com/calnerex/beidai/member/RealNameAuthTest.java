/*
 * Walks the real-name check on one screen: the account phone's SMS code, the name and ID number,
 * the bank card number, then the card phone's SMS code. Each step is filled with tap and type and
 * sent with submit_auth. The next step is detected by waiting for its field to appear in the page,
 * or the last one to vanish. The end asserts the server's User record holds the name, ID and card.
 */
package com.calnerex.beidai.member;

import android.app.Activity;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.User;

import static com.calnerex.beidai.member.MemberScreens.page;
import static com.calnerex.beidai.member.MemberScreens.tap;
import static com.calnerex.beidai.member.MemberScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The real-name check (bb/c2c/real_name_auth): the phone, the name and ID number, the bank card
 * and the small payment confirmed by the card's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameAuthTest {

    private MemberScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new MemberScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * Waits for the app to have the code request's answer (the SMS may come first): its resend
     * countdown then runs.
     */
    private static void codeAnswered(Activity auth) throws Exception {
        StandIn.waitFor(() -> !page(auth).findViewById(R.id.tv_getauth_code).isEnabled());
    }

    @Test
    public void verifyIdentityWithABankCard() throws Exception {
        User user = screens.signIn("13900000013");
        Activity auth = screens.open("beidai://bb/c2c/real_name_auth");
        tap(auth, R.id.submit_auth);

        // the account's phone first
        String sms = screens.lastSms(user.tel);
        // The last SMS before requesting is kept and passed to smsCode with the number; for the
        // card's phone null is passed instead.
        tap(auth, R.id.tv_getauth_code);
        type(auth, R.id.et_id_code, screens.smsCode(user.tel, sms));
        codeAnswered(auth);
        tap(auth, R.id.submit_auth);
        // The name field appearing marks the identity step.
        StandIn.waitFor(() -> page(auth).findViewById(R.id.et_name) != null);

        type(auth, R.id.et_name, "张伟");
        // The ID number goes in et_id_card; the same field id takes the bank card number on the
        // next step.
        type(auth, R.id.et_id_card, "11010519491231002X");
        tap(auth, R.id.submit_auth);
        // The name field going away marks the move to the card step.
        StandIn.waitFor(() -> page(auth).findViewById(R.id.et_name) == null);

        type(auth, R.id.et_id_card, "6222020200119988776");
        tap(auth, R.id.submit_auth);
        StandIn.waitFor(() -> page(auth).findViewById(R.id.ed_real_bank_phone) != null);
        // The card's bank and type are shown from the number before the card phone is asked for.
        assertTrue(StandIn.visibleTexts(page(auth)).contains("工商银行 储蓄卡"));

        // The card has its own phone, so its code is read from that number's SMS.
        String cardTel = "13900000113";
        type(auth, R.id.ed_real_bank_phone, cardTel);
        tap(auth, R.id.tv_getauth_code);
        type(auth, R.id.et_id_code, screens.smsCode(cardTel, null));
        codeAnswered(auth);
        tap(auth, R.id.submit_auth);

        // The success name view marks the end, after which the server record is checked.
        StandIn.waitFor(() -> page(auth).findViewById(R.id.tv_auth_success_name) != null);
        assertEquals("张伟", user.realName);
        assertEquals("11010519491231002X", user.idNo);
        assertTrue(user.bankCards.contains("6222020200119988776"));
        assertTrue(StandIn.visibleTexts(page(auth)).contains("张伟"));
    }
}
