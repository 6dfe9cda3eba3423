/*
 * Checks the invitation-code screen against the server's store. A friend's code binds the inviter
 * and gives the fan coupon, while an empty, own or unknown code is refused. Users are created in
 * the store first and one of them is signed in. The code typed is BD or bd followed by a user's
 * uid.
 */
package com.calnerex.beidai.member;

import android.app.Activity;
import android.widget.EditText;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.User;

import static com.calnerex.beidai.member.MemberScreens.tap;
import static com.calnerex.beidai.member.MemberScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Entering a friend's invitation code (bb/user/invitation_code) for the fan coupon.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationCodeTest {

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
        // Only creates the user in the store; the tests sign in separately.
        return screens.server.getStore().createUser(String.format("1320000%04d", n));
    }

    @Test
    public void aFriendsCodeBindsAndGivesTheCoupon() throws Exception {
        User friend = user(201);
        user(202);
        User fan = screens.signIn("13200000202");
        Activity screen = screens.open("beidai://bb/user/invitation_code");

        // The field drops the space and the exclamation mark typed here, as the next line checks.
        type(screen, R.id.et_invitation_code, "bd " + friend.uid + "!");
        assertEquals("bd" + friend.uid, ((EditText) screen.findViewById(R.id.et_invitation_code)).getText().toString());
        tap(screen, R.id.tv_obtain);
        StandIn.waitFor(screen::isFinishing);
        // The fan's wallet now records the friend as inviter, and the coupon added last to the fan
        // is the fan coupon.
        assertEquals(friend.uid, screens.server.getStore().wallets.of(fan).inviterUid);
        assertEquals("蜜粉专享券", fan.coupons.get(fan.coupons.size() - 1).title);
    }

    @Test
    public void theCodeChecks() throws Exception {
        User fan = user(203);
        screens.signIn(fan.tel);
        Activity screen = screens.open("beidai://bb/user/invitation_code");
        // The obtain button stays disabled while the field is empty.
        assertFalse(screen.findViewById(R.id.tv_obtain).isEnabled());

        type(screen, R.id.et_invitation_code, "BD" + fan.uid);
        assertTrue(screen.findViewById(R.id.tv_obtain).isEnabled());
        tap(screen, R.id.tv_obtain);
        // The user's own code is refused with a toast.
        StandIn.waitFor(() -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, R.id.et_invitation_code, "BD99999999");
        tap(screen, R.id.tv_obtain);
        StandIn.waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A refused code leaves the screen open and the inviter unset, which reads as 0.
        assertEquals(0, screens.server.getStore().wallets.of(fan).inviterUid);
    }
}
