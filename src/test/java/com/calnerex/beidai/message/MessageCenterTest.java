/*
 * Robolectric tests of the C2C message centre list. Sellers send through Seller clients, the user
 * signs in, an IM service is set up through MessageScreens, and the list opens by its router
 * address. The tests then read the row texts, click a row to check the chat intent it starts, or
 * look at each row's do-not-disturb icon. The row helper finds a laid-out row by the nick in its
 * name view. Each test closes its screens in tearDown and disconnects its own sellers.
 */
package com.calnerex.beidai.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnerex.beidai.StandIn;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.c2c.bean.C2CIMParams;
import com.valsaro.minebex.message.R;
import com.valsaro.minebex.message.im.activity.ChatActivity;
import com.valsaro.minebex.message.im.ImContactPrefs;
import com.valsaro.minebex.message.im.immodel.IMShieldUser;
import com.valsaro.minebex.message.im.service.IMService;
import com.valsaro.minebex.message.messagecenter.C2CMessageCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.User;

import static com.calnerex.beidai.message.MessageScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    private final MessageScreens screens;

    public MessageCenterTest() throws Exception {
        screens = new MessageScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void theSellerWhoWroteIsListedWithTheNewestMessageAndItsRowOpensTheChat() throws Exception {
        User me = screens.user("小贝");
        Seller seller = new Seller(screens.server, screens.user("好物小铺"));
        // The message is sent before sign-in, so the list has to load it from the server and not
        // from a live push.
        seller.say(me, "您好，宝贝今天发货");
        screens.signIn(me);
        // The service is set up before the screen opens, so that the screen's bind to it is
        // answered.
        screens.imService();

        final C2CMessageCenterActivity screen = screens.open(C2CMessageCenterActivity.class, "beidai://bb/c2c/message", null);
        StandIn.waitFor(() -> texts(screen).contains("好物小铺"));
        assertTrue(texts(screen).contains("您好，宝贝今天发货"));
        row(screen, "好物小铺").performClick();
        // A row click only records the started intent. The test checks that it targets
        // ChatActivity and that its "param" carries the seller's uid.
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(seller.user.uid), ((C2CIMParams) chat.getParcelableExtra("param")).getmUid());
        seller.leave();
    }

    @Test
    public void aSellerWritingWhileItIsOpenComesInWithOneUnread() throws Exception {
        User me = screens.user("小贝");
        screens.signIn(me);
        final IMService service = screens.imService();
        final C2CMessageCenterActivity screen = screens.open(C2CMessageCenterActivity.class, "beidai://bb/c2c/message", null);
        // The test waits for authentication before the seller exists. That makes the seller's
        // message a live push that arrives while the list is open.
        StandIn.waitFor(service::isAuthenticated);

        Seller seller = new Seller(screens.server, screens.user("母婴优选"));
        seller.say(me, "新品到了");
        StandIn.waitFor(() -> texts(screen).contains("母婴优选"));
        // Among the row texts, the new row is expected to show the message and an unread count of
        // 1.
        assertTrue(texts(screen).containsAll(Arrays.asList("新品到了", "1")));
        seller.leave();
    }

    @Test
    public void aPinnedContactStaysOnTopAndAShieldedOneShowsDoNotDisturb() throws Exception {
        User me = screens.user("小贝");
        Seller pinned = new Seller(screens.server, screens.user("老店"));
        Seller shielded = new Seller(screens.server, screens.user("吵闹小店"));
        pinned.say(me, "上周的订单");
        // say stamps each message to the millisecond, so the pause keeps the shielded contact's
        // message strictly newer. The pinned row must still come first.
        Thread.sleep(5);
        shielded.say(me, "今日特价");
        screens.signIn(me);
        // Pin and shield are device preferences. They are written after sign-in and before the
        // list opens, so the list reads them on load.
        ImContactPrefs.addStickContact(screens.app, String.valueOf(pinned.user.uid));
        ImContactPrefs.addShieldUser(screens.app, new IMShieldUser(String.valueOf(shielded.user.uid)));
        screens.imService();

        final C2CMessageCenterActivity screen = screens.open(C2CMessageCenterActivity.class, "beidai://bb/c2c/message", null);
        StandIn.waitFor(() -> texts(screen).containsAll(Arrays.asList("老店", "吵闹小店")));
        List<String> texts = texts(screen);
        // texts returns the texts in screen order, so a lower index means a row higher up.
        assertTrue(texts.indexOf("老店") < texts.indexOf("吵闹小店"));
        assertEquals(View.GONE, row(screen, "老店").findViewById(R.id.iv_disturb).getVisibility());
        assertEquals(View.VISIBLE, row(screen, "吵闹小店").findViewById(R.id.iv_disturb).getVisibility());
        pinned.leave();
        shielded.leave();
    }

    private static View row(C2CMessageCenterActivity screen, String nick) {
        RecyclerView list = ((PullToRefreshRecyclerView) screen.findViewById(R.id.listview)).getRefreshableView();
        // Only rows currently laid out as children of the RecyclerView are searched. A row that is
        // not laid out fails the test with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_customor_name);
            if (name != null && nick.contentEquals(name.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + nick);
    }
}
