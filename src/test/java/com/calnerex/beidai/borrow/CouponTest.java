package com.calnerex.beidai.borrow;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.coupon.CouponActivity;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Coupon;
import standin.Lending;
import standin.User;

import static com.calnerex.beidai.borrow.LoanScreens.keyboardHidden;
import static com.calnerex.beidai.borrow.LoanScreens.keyboardShown;
import static com.calnerex.beidai.borrow.LoanScreens.tap;
import static com.calnerex.beidai.borrow.LoanScreens.texts;
import static com.calnerex.beidai.borrow.LoanScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Coupons: choosing one for a loan (the stand-in takes it off the interest) and the user's coupon
 * list by status.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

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
     * A 20,000 yuan line with the newbie coupons granted under the store's lock.
     */
    private User withNewbieCoupons() {
        User user = screens.borrower(20000_00, "6222020200112200003");
        synchronized (screens.server.getStore()) {
            screens.server.getStore().grantNewbiePackage(user);
        }
        return user;
    }

    /**
     * Finds the user's coupon by its exact title, failing the test when there is none.
     */
    private static Coupon couponTitled(User user, String title) {
        for (Coupon coupon : user.coupons) {
            if (coupon.title.equals(title)) {
                return coupon;
            }
        }
        throw new AssertionError("no coupon " + title);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void chooseACouponForTheLoan() throws Exception {
        final User user = withNewbieCoupons();
        screens.signIn(user);
        final QuickBorrowActivity form = screens.show(QuickBorrowActivity.class,
                screens.routed("beidai://bbd/borrow/one_step", null));
        final EditText amount = form.findViewById(R.id.quick_borrow_count_edittext);
        // Typing starts only once the hint is filled in and the cached user info holds this user's
        // phone number.
        StandIn.waitFor(() -> amount.getHint() != null && amount.getHint().toString().startsWith("最多可借")
                && user.tel.equals(OcrUserInfoManager.getOcrUserInfo().tel));
        // The keyboard comes up before typing and goes down after, as it would for a user.
        keyboardShown(form);
        type(form, R.id.quick_borrow_count_edittext, "5000");
        keyboardHidden(form);
        StandIn.waitFor(() -> form.findViewById(R.id.rl_borrow_coupon).isShown());
        // For 5000 yuan at the form's starting term the interest reads 225.00, and no coupon is
        // chosen yet.
        assertEquals("225.00", text(form, R.id.beidai_total_interest_count));
        // The count is the number of coupons usable at this moment, followed by 张.
        assertEquals(user.usableCoupons(System.currentTimeMillis()).size() + "张", text(form, R.id.beidai_borrow_coupon_count));
        assertEquals("未使用", text(form, R.id.beidai_borrow_coupon));

        tap(form, R.id.rl_borrow_coupon);
        StandIn.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("CouponApplyDialogFragment") != null);
        DialogFragment sheet = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("CouponApplyDialogFragment");
        final Dialog dialog = sheet.getDialog();
        final ViewGroup list = dialog.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> {
            StandIn.advance(20);
            return texts(dialog).contains("借款满减券");
        });
        // The sheet opens with a coupon already checked.
        assertTrue(((CheckBox) dialog.findViewById(R.id.coupon_checkbox)).isChecked());
        View off20 = null;
        // If more than one row is titled 借款满减券, the last match is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_coupon_title);
            if (title != null && "借款满减券".contentEquals(title.getText())) {
                off20 = list.getChildAt(i);
            }
        }
        off20.performClick();

        // The 20.00 off coupon brings the interest from 225.00 down to 205.00, and the form shows
        // the saving.
        StandIn.waitFor(() -> "205.00".equals(text(form, R.id.beidai_total_interest_count)));
        assertEquals("借款满减券", text(form, R.id.beidai_borrow_coupon));
        assertEquals("已优惠20.00元", text(form, R.id.beidai_total_interest_coupon));
        // Either the sheet was removed or its dialog hid; both count as closed.
        assertTrue(!sheet.isAdded() || !dialog.isShowing());

        ((CheckBox) form.findViewById(R.id.cb_protocol)).setChecked(true);
        // The last SMS is read before confirming, so smsCode waits for a newer one instead of
        // returning an old code.
        String before = screens.lastSms(user.tel);
        tap(form, R.id.btn_confirm);
        screens.smsCode(user.tel, before);
        // The first order in the store that belongs to this user; the chosen coupon's id must be
        // on it.
        Lending.Order order = screens.server.getStore().lending.orders.values().stream()
                .filter(o -> o.uid == user.uid).findFirst().get();
        assertEquals(couponTitled(user, "借款满减券").id, order.couponId);
    }

    @Test
    public void myCouponsByStatus() throws Exception {
        User user = withNewbieCoupons();
        // Marking one of the 4 coupons used leaves 3 unused, which the list counts as 未使用(3) and
        // 已使用(1).
        couponTitled(user, "还款抵扣券").usedAt = System.currentTimeMillis();
        screens.signIn(user);
        final CouponActivity coupons = screens.show(CouponActivity.class,
                screens.routed("beidai://bbd/mine/coupon_list", null));

        StandIn.waitFor(() -> {
            StandIn.advance(20);
            return texts(coupons).contains("未使用(3)") && texts(coupons).contains("借款满减券");
        });
        assertTrue(texts(coupons).contains("已使用(1)"));
        assertTrue(texts(coupons).contains("7天免息券"));
        assertTrue(texts(coupons).contains("单笔借款满1000元可用"));
    }
}
