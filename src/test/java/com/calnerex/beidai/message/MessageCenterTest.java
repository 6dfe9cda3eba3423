package com.calnerex.beidai.message;

import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.message.im.service.IMService;
import com.valsaro.minebex.message.messagecenter.C2CMessageCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.User;

import static com.calnerex.beidai.message.MessageScreens.texts;
import static org.junit.Assert.assertTrue;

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
    public void theSellerWhoWroteIsListedWithTheNewestMessage() throws Exception {
        User me = screens.user("小贝");
        Seller seller = new Seller(screens.server, screens.user("好物小铺"));
        seller.say(me, "您好，宝贝今天发货");
        screens.signIn(me);
        screens.imService();

        final C2CMessageCenterActivity screen = screens.open(C2CMessageCenterActivity.class, "beidai://bb/c2c/message", null);
        StandIn.waitFor(() -> texts(screen).contains("好物小铺"));
        assertTrue(texts(screen).contains("您好，宝贝今天发货"));
        seller.leave();
    }

    @Test
    public void aSellerWritingWhileItIsOpenComesInWithOneUnread() throws Exception {
        User me = screens.user("小贝");
        screens.signIn(me);
        final IMService service = screens.imService();
        final C2CMessageCenterActivity screen = screens.open(C2CMessageCenterActivity.class, "beidai://bb/c2c/message", null);
        StandIn.waitFor(service::isAuthenticated);

        Seller seller = new Seller(screens.server, screens.user("母婴优选"));
        seller.say(me, "新品到了");
        StandIn.waitFor(() -> texts(screen).contains("母婴优选"));
        assertTrue(texts(screen).containsAll(Arrays.asList("新品到了", "1")));
        seller.leave();
    }
}
