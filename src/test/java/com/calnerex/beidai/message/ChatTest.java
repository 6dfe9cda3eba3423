/*
 * Robolectric tests of the chat screen, run against the local API and IM servers. Each test signs
 * a user in and opens the chat through the router, passing the seller's uid and nick in a
 * C2CIMParams extra. It then waits for the IM service to authenticate before acting. The other
 * side of the chat is either a plain user record or a Seller, which is a second XMPP client that
 * sends text and hands over what the app sent. Results are read from the screen through
 * MessageScreens.texts and from the server's store.
 */
package com.calnerex.beidai.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.c2c.bean.C2CIMParams;
import com.valsaro.minebex.message.R;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.minebex.message.im.ImContactPrefs;
import com.valsaro.minebex.message.im.activity.ChatActivity;
import com.valsaro.minebex.message.im.activity.ChatOrderActivity;
import com.valsaro.minebex.message.im.service.IMService;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Messages;
import standin.User;

import static com.calnerex.beidai.message.MessageScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JUnit builds a new instance for each test method, so every test gets fresh MessageScreens from
 * the constructor.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final MessageScreens screens;
    /**
     * openChat sets this to the IM service the chat is bound to, so a test can wait on its
     * authentication.
     */
    private IMService service;

    public ChatTest() throws Exception {
        screens = new MessageScreens();
    }

    @After
    public void tearDown() throws Exception {
        // The chat's consultation count goes out once at a time, process-wide: let it come back
        // before the next test, whose looper would never deliver it.
        java.lang.reflect.Field pending = com.valsaro.minebex.message.im.IMStatisticsHelper.class.getDeclaredField("pendingRequest");
        pending.setAccessible(true);
        // The field is private and static, so it is read by reflection with get(null). The wait
        // ends when no request is stored or when the stored one reports isFinished. Only after
        // that are the screens closed.
        StandIn.waitFor(() -> pending.get(null) == null || ((com.valsaro.minebex.net.BaseApiRequest<?>) pending.get(null)).isFinished);
        screens.close();
    }

    /**
     * Opens the chat with seller as the message centre does, the IM service bound as Android
     * would, and waits until the chat has logged the user in to the IM server.
     */
    private ChatActivity openChat(User seller) throws Exception {
        service = screens.imService();
        // The chat binds with an explicit IMService intent, not the one buildImServiceIntent
        // gives. The same binder is therefore registered a second time under that intent, so the
        // chat's bind is answered by this service.
        shadowOf(screens.app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(screens.app, IMService.class), new ComponentName(screens.app, IMService.class),
                service.onBind(null));
        // The chat reads the seller from a C2CIMParams under the "param" key. MessageCenterTest
        // checks the same key when a list row opens the chat.
        C2CIMParams params = new C2CIMParams();
        params.setmUid(String.valueOf(seller.uid));
        params.setmNick(seller.nick);
        Bundle extras = new Bundle();
        extras.putParcelable("param", params);
        ChatActivity chat = screens.open(ChatActivity.class, "beidai://bb/im/chat", extras);
        // Tests send and expect pushes only after this point, so openChat returns once the service
        // is logged in to the IM server.
        StandIn.waitFor(service::isAuthenticated);
        return chat;
    }

    @Test
    public void theUserWritesToTheSellerAndReadsTheAnswer() throws Exception {
        User me = screens.user("小贝");
        // The Seller connects and logs in while it is being built, before the app signs in, so it
        // is online to receive what the chat sends.
        Seller seller = new Seller(screens.server, screens.user("好物小铺"));
        screens.signIn(me);
        final ChatActivity chat = openChat(seller.user);
        final TextView title = chat.findViewById(R.id.tvTitle);
        // The title takes the nick from the params. Waiting for it means the screen is set up
        // before text is typed.
        StandIn.waitFor(() -> "好物小铺".contentEquals(title.getText()));

        ((EditText) chat.findViewById(R.id.et_edit)).setText("这件还有货吗");
        chat.findViewById(R.id.btn_send).performClick();
        // next blocks for up to ten seconds for the chat's message. Server receipts never reach
        // it, because Seller's listener drops them.
        Message got = seller.next();
        assertEquals("这件还有货吗", got.getBody());
        assertEquals(String.valueOf(me.uid), got.getFrom().substring(0, got.getFrom().indexOf('@')));

        seller.say(me, "有的，今天下单明天发货");
        // The answer travels through the IM server to the app's service and must then appear among
        // the chat's texts.
        StandIn.waitFor(() -> texts(chat).contains("有的，今天下单明天发货"));
        // Disconnects the seller's own XMPP connection, which MessageScreens.close does not touch.
        seller.leave();
    }

    @Test
    public void aLostConnectionShowsInTheTitleUntilItIsOpenedAgain() throws Exception {
        User me = screens.user("小贝");
        // A plain user is enough here, because only the app's own connection is dropped.
        User seller = screens.user("好物小铺");
        screens.signIn(me);
        final ChatActivity chat = openChat(seller);
        final TextView title = chat.findViewById(R.id.tvTitle);
        StandIn.waitFor(() -> "好物小铺".contentEquals(title.getText()));

        // the reconnect countdown may follow the loss within one turn of the main looper
        final List<String> shown = new ArrayList<>();
        // Every text the title takes is recorded. A loss text that is replaced before the next
        // poll is still seen, which a wait on getText alone could miss.
        title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The IM server cuts the user's connection from the server side.
        screens.server.getImServer().drop(me.uid);
        StandIn.waitFor(() -> shown.contains("连接中断"));
        // Recovery needs two things: the title is back to the nick, and the IM server counts the
        // user as online again.
        StandIn.waitFor(() -> "好物小铺".contentEquals(title.getText()) && screens.server.getImServer().isOnline(me.uid));
    }

    @Test
    public void aConsultationIsCountedAndTheRatingChosenIsSent() throws Exception {
        User me = screens.user("小贝");
        User seller = screens.user("好物小铺");
        screens.signIn(me);
        final ChatActivity chat = openChat(seller);
        // Opening the chat alone is expected to record a consultation for the user in the server's
        // store.
        StandIn.waitFor(() -> screens.server.getStore().messages.consultations.containsKey(me.uid));

        chat.findViewById(R.id.chat_more_grade).performClick();
        // The rating dialog is taken as the latest AlertDialog that Robolectric recorded.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_grade_dissatisfaction).performClick();
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        StandIn.waitFor(() -> texts(chat).contains("评价已提交，谢谢您的参与~"));
        // Ratings are stored by seller and then by user, and the dissatisfaction choice is
        // expected to arrive as 2.
        assertEquals(Integer.valueOf(2), screens.server.getStore().messages.ratings.get(seller.uid).get(me.uid));
    }

    @Test
    public void whatTheSellerWroteBeforeShowsAndTheUserCanMuteHim() throws Exception {
        User me = screens.user("小贝");
        Seller seller = new Seller(screens.server, screens.user("母婴优选"));
        // The message is sent before sign-in, so the chat has to load it from the server as
        // history when it opens.
        seller.say(me, "上周的奶粉到货了");
        screens.signIn(me);
        final ChatActivity chat = openChat(seller.user);
        final TextView title = chat.findViewById(R.id.tvTitle);
        StandIn.waitFor(() -> "母婴优选".contentEquals(title.getText()) && texts(chat).contains("上周的奶粉到货了"));

        chat.findViewById(R.id.switch_reject_notify).performClick();
        // Muting is checked in two places: the server's shield list for the user must gain the
        // seller, and ImContactPrefs must mark him shielded on the device.
        StandIn.waitFor(() -> screens.server.getStore().messages.shieldedBy(me.uid).contains(seller.user.uid));
        assertTrue(ImContactPrefs.isShielded(screens.app, String.valueOf(seller.user.uid)));
        seller.leave();
    }

    @Test
    public void theUserPicksAnOrderAndTheSellerGetsItsCard() throws Exception {
        User me = screens.user("小贝");
        Seller seller = new Seller(screens.server, screens.user("好物小铺"));
        // A trade between the user and the seller is stored before sign-in, so the order picker
        // has a row to list. Its id is what the card must carry.
        Messages.Trade trade = screens.server.getStore().messages.trade(screens.server.getStore(), me.uid,
                seller.user.uid, null, 12900, 1, "待发货");
        screens.signIn(me);
        final ChatActivity chat = openChat(seller.user);
        final TextView title = chat.findViewById(R.id.tvTitle);
        StandIn.waitFor(() -> "好物小铺".contentEquals(title.getText()));

        chat.findViewById(R.id.chat_more_order).performClick();
        // Robolectric only records the picker's start, so the test builds ChatOrderActivity itself
        // from the same intent.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        final ChatOrderActivity orders = Robolectric.buildActivity(ChatOrderActivity.class, picker.intent).setup().get();
        final String oid = String.valueOf(trade.id);
        StandIn.waitFor(() -> texts(orders).contains(oid));
        ListView list = ((AutoLoadMoreListView) orders.findViewById(R.id.listview)).getRefreshableView();
        // The first item sits after the list's headers, so its position equals the header count.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(orders.isFinishing());
        // Confirming finishes the picker. Its result intent is then delivered to the chat as
        // Android would deliver it, which leads the chat to send the card.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(orders).getResultIntent());

        // The order card is a bm:msg extension of type "3", holding the order id and the buyer's
        // uid as values.
        DefaultExtensionElement card = seller.next().getExtension("bm", "bm:msg");
        assertEquals("3", card.getValue("type"));
        assertEquals(oid, card.getValue("oid"));
        assertEquals(String.valueOf(me.uid), card.getValue("buyer_id"));
        StandIn.waitFor(() -> texts(chat).contains(oid));
        seller.leave();
    }
}
