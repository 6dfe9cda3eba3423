/*
 * Robolectric tests of the follow notices. Follows are made directly in the server's store, the
 * user signs in, and the notices screen opens by its router address with tab_position 1. One test
 * follows back from a notice and checks the relation stored on the server. The other test opens
 * the screen twice, closing it in between. It checks that a notice already seen on the first visit
 * folds behind the history row on the second.
 */
package com.calnerex.beidai.message;

import android.os.Bundle;
import android.view.View;

import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.messagecenter.C2CMyMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Messages;
import standin.User;

import static com.calnerex.beidai.message.MessageScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    private final MessageScreens screens;

    public NoticesTest() throws Exception {
        screens = new MessageScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private C2CMyMessageActivity openFollowNotices() {
        Bundle extras = new Bundle();
        extras.putInt("tab_position", 1);
        return screens.open(C2CMyMessageActivity.class, "beidai://bb/c2c/messages_follow", extras);
    }

    @Test
    public void followBackFromTheFollowNotices() throws Exception {
        User me = screens.user("小贝");
        User seller = screens.user("好物小铺");
        screens.server.getStore().messages.follow(screens.server.getStore(), seller.uid, me.uid, true);
        screens.signIn(me);

        final C2CMyMessageActivity screen = openFollowNotices();
        StandIn.waitFor(() -> texts(screen).contains("好物小铺"));
        assertTrue(texts(screen).contains("关注了你") && texts(screen).contains("关注"));

        screen.findViewById(R.id.follow_btn).performClick();
        // After the follow back, the screen must show the mutual-follow text.
        StandIn.waitFor(() -> texts(screen).contains("互相关注"));
        // The store's relation from the user to the seller is then expected to be 2.
        assertEquals(2, screens.server.getStore().messages.relation(me.uid, seller.uid));
    }

    @Test
    public void seenNoticesFoldBehindTheHistoryRowUntilItIsTapped() throws Exception {
        User me = screens.user("小贝");
        User old = screens.user("老朋友");
        User fresh = screens.user("新朋友");
        Messages messages = screens.server.getStore().messages;
        messages.follow(screens.server.getStore(), old.uid, me.uid, true);
        screens.signIn(me);
        final C2CMyMessageActivity first = openFollowNotices();
        StandIn.waitFor(() -> texts(first).contains("老朋友"));
        // close ends the screen and signs out. The second visit therefore starts afresh, while the
        // store still holds the first visit's notice.
        screens.close();

        // Only this follow is new for the second visit.
        messages.follow(screens.server.getStore(), fresh.uid, me.uid, true);
        screens.signIn(me);
        final C2CMyMessageActivity screen = openFollowNotices();
        StandIn.waitFor(() -> texts(screen).contains("新朋友"));
        // The notice from the first visit stays hidden until the history row is tapped.
        assertFalse(texts(screen).contains("老朋友"));

        View more = screen.findViewById(R.id.tv_show_history);
        more.performClick();
        StandIn.waitFor(() -> texts(screen).contains("老朋友"));
    }
}
