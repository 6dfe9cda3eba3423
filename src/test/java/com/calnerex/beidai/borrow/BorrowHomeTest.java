package com.calnerex.beidai.borrow;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.User;

import static com.calnerex.beidai.borrow.LoanScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The borrow tab of a logged-in user: the credit line and the loan form it opens, the menus to
 * the borrow history and the coupons, and the newbie gift package it offers.
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowHomeTest {

    /**
     * A fresh one for each test, built in setUp and closed in tearDown.
     */
    private LoanScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new LoanScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * The session is stored before HomeActivity is shown. The tab counts as loaded once the credit
     * line label appears, so callers can read its texts straight away.
     */
    private HomeActivity borrowTab(User user) throws Exception {
        screens.signIn(user);
        final HomeActivity home = screens.show(HomeActivity.class, new android.content.Intent());
        home.findViewById(R.id.tab_second).performClick();
        StandIn.waitFor(() -> texts(home).contains("可借额度(元)"));
        return home;
    }

    /**
     * Waits until a fragment is added under tag, then casts it; a fragment under that tag that is
     * not a DialogFragment fails the cast.
     */
    private static DialogFragment dialogFragment(HomeActivity home, String tag) throws Exception {
        StandIn.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void theCreditLineOpensTheLoanForm() throws Exception {
        // A 12,000 yuan line (the limit is in fen) with one card.
        User user = screens.borrower(12000_00, "6222020200112200004");
        synchronized (screens.server.getStore()) {
            // A 2,000 yuan loan taken now leaves 12,000 - 2,000 = 10,000, the figure both the tab
            // and the form's hint must show.
            screens.server.getStore().addLoan(user, 2000_00, 3, System.currentTimeMillis());
        }
        final HomeActivity home = borrowTab(user);
        assertTrue(texts(home).contains("10,000.00"));
        assertTrue(texts(home).contains("日利率低至0.05%"));

        View apply = home.findViewById(R.id.btn_apply);
        assertEquals("借钱", ((android.widget.TextView) apply).getText().toString());
        apply.performClick();

        final QuickBorrowActivity form = screens.follow(home, QuickBorrowActivity.class);
        final android.widget.EditText amount = form.findViewById(R.id.quick_borrow_count_edittext);
        // The hint is filled in only after the form's own request answers, so it is waited for
        // before its exact text is checked.
        StandIn.waitFor(() -> amount.getHint().toString().startsWith("最多可借"));
        assertEquals("最多可借10,000元", amount.getHint().toString());
    }

    @Test
    public void theMenusOpenTheHistoryAndTheCoupons() throws Exception {
        User user = screens.borrower(12000_00, "6222020200112200009");
        final HomeActivity home = borrowTab(user);
        final android.view.ViewGroup menus = home.findViewById(R.id.recycler_scene);
        // On every poll StandIn.advance(20) runs before the menu list's visible texts are read.
        StandIn.waitFor(() -> {
            StandIn.advance(20);
            return StandIn.visibleTexts(menus).contains("借款记录");
        });

        menuTitled(menus, "借款记录").performClick();
        screens.follow(home, BorrowListActivity.class);
        menuTitled(menus, "优惠券").performClick();
        screens.follow(home, com.calnerex.beidai.coupon.CouponActivity.class);
    }

    @Test
    public void theLoanEntryAndTheCouponIconOpenTheirPages() throws Exception {
        User user = screens.borrower(12000_00, "6222020200112200010");
        synchronized (screens.server.getStore()) {
            // The newbie package is already granted, so the coupon icon is expected to be visible
            // without waiting.
            screens.server.getStore().grantNewbiePackage(user);
        }
        final HomeActivity home = borrowTab(user);

        home.findViewById(R.id.rl_bottom).performClick();
        screens.follow(home, BeidaiLoanActivity.class);
        View couponIcon = home.findViewById(R.id.iv_right_icon_pre);
        assertEquals(View.VISIBLE, couponIcon.getVisibility());
        couponIcon.performClick();
        screens.follow(home, com.calnerex.beidai.coupon.CouponActivity.class);
    }

    /**
     * Returns the first child row whose visible texts contain title, and fails the test when no
     * row does.
     */
    private static View menuTitled(android.view.ViewGroup menus, String title) {
        for (int i = 0; i < menus.getChildCount(); i++) {
            if (StandIn.visibleTexts(menus.getChildAt(i)).contains(title)) {
                return menus.getChildAt(i);
            }
        }
        throw new AssertionError("no menu " + title);
    }

    @Test
    public void claimTheNewbieGiftPackage() throws Exception {
        User user = screens.borrower(12000_00, "6222020200112200005");
        // A new borrower starts with no coupons, so the icon stays hidden and the gift dialog is
        // offered.
        assertTrue(user.coupons.isEmpty());
        final HomeActivity home = borrowTab(user);
        final View couponIcon = home.findViewById(R.id.iv_right_icon_pre);
        StandIn.waitFor(() -> couponIcon.getVisibility() == View.GONE);

        DialogFragment offer = dialogFragment(home, "AvailableCouponListDialog");
        final Dialog dialog = offer.getDialog();
        StandIn.waitFor(() -> {
            StandIn.advance(20);
            // Both coupon titles must be on the dialog before the claim button is pressed.
            return texts(dialog).contains("借款满减券") && texts(dialog).contains("7天免息券");
        });
        assertTrue(texts(dialog).contains("去领取"));
        dialog.findViewById(R.id.btn_coupon).performClick();

        DialogFragment received = dialogFragment(home, "AvailableCouponReceivedDialog");
        assertTrue(received.getDialog().isShowing());
        // After the claim the user holds 4 coupons and the package is marked received, and the
        // offer dialog has been removed in favour of the received one.
        assertEquals(User.PACKAGE_RECEIVED, user.newbiePackage);
        assertEquals(4, user.coupons.size());
        assertTrue(!offer.isAdded());

        // back on the tab from another one, the answer counts the coupons and the icon shows again
        home.findViewById(R.id.tab_third).performClick();
        home.findViewById(R.id.tab_second).performClick();
        // The icon was seen GONE earlier, so this wait shows it changed after the tab was left and
        // reopened.
        StandIn.waitFor(() -> couponIcon.getVisibility() == View.VISIBLE);
    }
}
