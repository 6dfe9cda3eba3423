/*
 * Drives the bank-card screens for a signed-in user with two cards. It opens the card list by its
 * route, checks that the add row starts the add-account screen, opens one card's page from its
 * list item and confirms removing that card. It then hands that page's result back to the list.
 * The server's store and the user's cards are checked after the removal, and the list is expected
 * to load again without the removed card.
 */
package com.calnerex.beidai.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.borrow.AddReceiptAccountActivity;
import com.calnerex.beidai.borrow.model.BankCard;
import com.calnerex.beidai.setting.activity.BankCardManagerActivity;
import com.calnerex.beidai.setting.activity.BindCardActivity;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.minebex.android.hbrouter.HBRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.User;

import static com.calnerex.beidai.setting.SettingScreens.tap;
import static com.calnerex.beidai.setting.SettingScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My bank cards: the list, its add entry, one card's page and removing the card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * Built fresh before each test and closed after it, so each test gets its own signed-in user
     * and its own started screens.
     */
    private SettingScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new SettingScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void listCardsAndRemoveOne() throws Exception {
        User user = screens.signedIn("6222020200998870011", "6217000011220000022");
        HBRouter.open(screens.app, "beidai://bbd/mine/bind_card");
        // The route starts the screen from the application context, so the intent is taken from
        // the application's started activities rather than from another screen.
        final BindCardActivity list = screens.show(BindCardActivity.class, shadowOf(screens.app).getNextStartedActivity());
        StandIn.waitFor(() -> texts(list).contains("工商银行") && texts(list).contains("建设银行"));
        assertTrue(((TextView) list.findViewById(R.id.tv_card_tips)).getText().toString().endsWith("的储蓄卡"));

        ListView rows = ((AutoLoadMoreListView) list.findViewById(R.id.auto_loadmore_listview)).getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The add row is found by its text among the list's laid-out child views and clicked
            // like any other view.
            if (row instanceof TextView && "+ 添加银行卡".contentEquals(((TextView) row).getText())) {
                row.performClick();
            }
        }
        assertEquals(AddReceiptAccountActivity.class.getName(), screens.next(list).getComponent().getClassName());

        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            if (item instanceof BankCard && "工商银行".equals(((BankCard) item).bankName)) {
                // The clicked view is found by subtracting the first visible position, since
                // getChildAt counts from the top of what is on screen, not from the adapter's
                // first item.
                rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, i);
            }
        }
        Intent opened = screens.next(list);
        BankCardManagerActivity card = screens.show(BankCardManagerActivity.class, opened);
        assertTrue(texts(card).contains("储蓄卡（ 尾号0011 储蓄卡 ）"));
        tap(card, R.id.rl_card);
        ShadowDialog.getLatestDialog().findViewById(R.id.hb_alert_positive).performClick();
        StandIn.waitFor(card::isFinishing);
        // Two cards were given at sign-in, so one left in the store means a single card was
        // removed; the next line shows that it was the 0011 one.
        assertEquals(1, screens.server.getStore().lending.cardsOf(user).size());
        assertFalse(user.bankCards.contains("6222020200998870011"));

        // Gives the card page's result code to the list as if the card page had just returned; the
        // wait below expects the list to reload without the removed bank.
        shadowOf(list).receiveResult(opened, shadowOf(card).getResultCode(), null);
        StandIn.waitFor(() -> !texts(list).contains("工商银行") && texts(list).contains("建设银行"));
    }
}
