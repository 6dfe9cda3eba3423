/*
 * Hosts MineFragment in a bare FragmentActivity after signing in a user whose nick, balance and
 * points are set on the server, then checks that the page shows them, fetches badges and stays in
 * its logged-in layout.
 */
package com.calnerex.beidai.member;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.mine.MineFragment;
import com.valsaro.minebex.utils.BadgeCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.User;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older member mine page (MineFragment): no screen of this version hosts it, so a plain
 * activity does here.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private MemberScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new MemberScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void showsTheSignedInUsersNickWalletAndBadges() throws Exception {
        // The number, nick, balance and points are set on the server record before sign-in, so the
        // page has to fetch them.
        User user = screens.server.getStore().createUser("12400000001");
        user.nick = "贝贝爸";
        user.balance = 12345;
        user.point = 66;
        screens.signIn(user.tel);
        // Clearing the badge cache first means a non-null order badge later shows the page fetched
        // it.
        BadgeCache.clear();
        FragmentActivity host = screens.show(FragmentActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineFragment()).commitNow();
        // A balance of 12345 shows as 123.45, the amount being in hundredths.
        StandIn.waitFor(() -> Screens.texts(host).containsAll(Arrays.asList("贝贝爸", "123.45", "66"))
                && BadgeCache.getInstance().mOrderBadge != null);
        // the page's own refresh of the user keeps it logged in
        assertTrue(host.findViewById(R.id.my_page_loginned).isShown());
        assertFalse(host.findViewById(R.id.my_page_anonymity).isShown());
    }
}
