/*
 * Sends two messages to a new user on the server and opens the message center. It checks that the
 * list shows them with relative times and that opening one marks it read on the server. It also
 * checks that deleting the message from the detail screen removes it on the server and from the
 * list.
 */
package com.calnerex.beidai.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.User;
import standin.Wallets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * System messages (bb/c2c/message_center): the list, reading one, deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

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
    public void readAMessageThenDeleteIt() throws Exception {
        String tel = "13200000101";
        screens.server.getStore().createUser(tel);
        User user = screens.signIn(tel);
        Wallets wallets = screens.server.getStore().wallets;
        long now = System.currentTimeMillis();
        // The messages are 3 hours and 5 minutes old, which the list shows as 3小时前 and 5分钟前.
        wallets.send(user, "您的订单已发货", now - 3 * 3600_000L);
        Wallets.SysMessage newest = wallets.send(user, "您的借款已到账", now - 5 * 60_000L);

        Activity center = screens.open("beidai://bb/c2c/message_center");
        ListView list = ((PullToRefreshListView) center.findViewById(R.id.listview)).getRefreshableView();
        // The list fills from the server; the newer message's text showing means the rows are
        // there.
        StandIn.waitFor(() -> StandIn.visibleTexts(list).contains("您的借款已到账"));
        List<String> texts = StandIn.visibleTexts(list);
        assertTrue(texts.contains("5分钟前"));
        assertTrue(texts.contains("3小时前"));

        // The first row is the newer message, as the status check on newest confirms.
        list.getChildAt(0).performClick();
        Activity detail = screens.next(center);
        StandIn.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_msg_time)).getText().length() > 0);
        // Opening the detail sets the message's status to 1 on the server.
        assertEquals(1, newest.status);

        // Menu item 0 asks to delete; confirming the dialog deletes and closes the detail.
        shadowOf(detail).clickMenuItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(detail::isFinishing);
        // One of the two messages is left.
        assertEquals(1, wallets.of(user).messages.size());
        // the list hears of it and reloads
        StandIn.waitFor(() -> !StandIn.visibleTexts(list).contains("您的借款已到账"));
    }
}
