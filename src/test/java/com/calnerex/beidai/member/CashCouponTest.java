/*
 * Checks the coupon screen's tabs against coupons placed in the server's store. It also covers the
 * dialog that activates a cash coupon number and the activity-message list filtered by menu type.
 * Each test creates and signs in its own user, adds coupons or promotions to the store, and opens
 * the screen through the router. It then waits for fragments, dialogs or toasts to show the
 * expected texts. Tab contents are read by finding the pager's fragment under the tag that
 * DensityUtils.getFragmentTag builds from the pager id and index.
 */
package com.calnerex.beidai.member;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.utils.BadgeCache;
import com.valsaro.minebex.utils.DensityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Coupon;
import standin.PackageItem;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cash and brand coupons (bb/user/coupon) by status, activating a cash coupon number, and the
 * activity messages (bb/c2c/activity).
 */
@RunWith(RobolectricTestRunner.class)
public class CashCouponTest {

    /**
     * The package behind the cash code issued in the test; activating that code adds a coupon
     * built from it to the user.
     */
    private static final PackageItem CASH = new PackageItem(1, "现金券", "满100元可用", "20", "20", 20_00, 1, 30);

    private MemberScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new MemberScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private User user(int n) throws Exception {
        // The number is padded to four digits, so user(501) gives 13200000501; the user is created
        // in the store first because signIn only looks one up by phone.
        String tel = String.format("1320000%04d", n);
        screens.server.getStore().createUser(tel);
        return screens.signIn(tel);
    }

    /** What the coupon tab at index shows. */
    private static List<String> tab(Activity screen, int index) {
        // The pager's fragment for index is found by its tag, and its view's visible texts are
        // returned.
        Fragment tab = ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(DensityUtils.getFragmentTag(R.id.vp_coupon, index));
        return StandIn.visibleTexts(tab.getView());
    }

    @Test
    public void couponsByStatusAndActivatingACashCoupon() throws Exception {
        User user = user(501);
        long now = System.currentTimeMillis();
        Coupon used = new Coupon(1, new PackageItem(1, "已用券", "满50元可用", "5", "5", 5_00, 1, 30), now);
        // A set usedAt marks this coupon used, so it should appear on the first tab only, under
        // the used label.
        used.usedAt = now;
        user.coupons.add(used);
        user.coupons.add(new Coupon(2, new PackageItem(1, "新券", "满200元可用", "30", "30", 30_00, 1, 30), now));
        // An unused cash code known to the store; typing it into the dialog later activates it.
        String code = screens.server.getStore().wallets.issueCashCode(CASH);

        Activity screen = screens.open("beidai://bb/user/coupon");
        StandIn.waitFor(() -> tab(screen, 0).contains("新券"));
        List<String> all = tab(screen, 0);
        // the unused one first, then the used ones under their label
        assertTrue(all.indexOf("新券") < all.indexOf("已使用的券"));
        assertTrue(all.indexOf("已使用的券") < all.indexOf("已用券"));
        // Tab 1 lists unused coupons only, so the used one must be absent.
        StandIn.waitFor(() -> tab(screen, 1).contains("新券"));
        assertFalse(tab(screen, 1).contains("已用券"));

        View page = ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(DensityUtils.getFragmentTag(R.id.vp_coupon, 1)).getView();
        // Tapping the cash header on tab 1 opens the activation dialog, which ShadowDialog returns
        // as the latest dialog.
        page.findViewById(R.id.rl_cash_header).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView error = dialog.findViewById(R.id.tv_dialog_actived_error_tip);
        dialog.findViewById(R.id.btn_ok).performClick();
        // An empty number is refused with this tip shown inside the dialog.
        assertEquals("请输入现金券券号", error.getText().toString());

        ((EditText) dialog.findViewById(R.id.et_dialog_cash_coupon)).setText("XJ000000");
        dialog.findViewById(R.id.btn_ok).performClick();
        // An unknown number gets an error tip and leaves the dialog open for another try.
        StandIn.waitFor(() -> error.getText().toString().equals("券号不存在或已激活"));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_dialog_cash_coupon)).setText(code);
        dialog.findViewById(R.id.btn_ok).performClick();
        StandIn.waitFor(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        StandIn.waitFor(() -> tab(screen, 1).contains("现金券"));
        // The two coupons added above plus the activated one.
        assertEquals(3, user.coupons.size());
    }

    @Test
    public void activityMessagesOfTheMenu() throws Exception {
        User user = user(502);
        long now = System.currentTimeMillis();
        // Two promotions under the menu types 233 and 243; only the one whose type matches the
        // menu_type extra should be listed.
        screens.server.getStore().wallets.promote(user, 233, "双十二狂欢", "全场满减", "beidai://bb/user/coupon", now - 60_000);
        screens.server.getStore().wallets.promote(user, 243, "小贝提醒", "还款日快到了", null, now);
        // The badge count is set to 2 so the check at the end shows that it was cleared.
        BadgeCache.load().mActivityMsgCount = 2;

        Bundle extras = new Bundle();
        extras.putInt("menu_type", 233);
        extras.putString("menu_name", "乐乐活动");
        // routed builds the router's intent for the address with the menu type and name as extras,
        // and show starts that screen.
        Activity list = screens.show(screens.routed("beidai://bb/c2c/activity", extras));
        StandIn.waitFor(() -> MemberScreens.texts(list).contains("双十二狂欢"));
        // The menu_name extra appears on the list screen.
        assertTrue(MemberScreens.texts(list).contains("乐乐活动"));
        assertFalse(MemberScreens.texts(list).contains("小贝提醒"));

        // The promotion's link is the coupon address, so tapping its body opens the coupon screen.
        list.findViewById(R.id.ll_promotion_body).performClick();
        Activity coupons = screens.next(list);
        assertEquals("com.valsaro.minebex.member.cashandcoupon.CashCouponActivity", coupons.getClass().getName());
        screens.close();
        // Once the screens are closed, the activity badge count reads 0.
        assertEquals(0, BadgeCache.load().mActivityMsgCount);
    }
}
