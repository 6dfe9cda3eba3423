/*
 * Tests MineHomeFragment, obtained as a class from the router's goto_mine_home action and attached
 * to a bare FragmentActivity. One test checks the server-driven page as a whole. The others
 * replace its cells with a single one through onHomeData. They then check that the cell draws ads
 * posted on EventBus, or logs its click to the analytics agent. withText finds a cell by its
 * label, so its parent row can be clicked.
 */
package com.calnerex.beidai.member;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.common.analyse.AnalyseAgent;
import com.minebex.common.analyse.plugin.AnalyseEventListener;
import com.valsaro.minebex.ad.AdEvent;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.member.address.activity.AddressActivity;
import com.valsaro.minebex.member.mine.MineHomeFragment;
import com.valsaro.minebex.member.mine.model.MineHomeCellAutumnAd;
import com.valsaro.minebex.member.mine.model.MineHomeCellDefault;
import com.valsaro.minebex.member.mine.model.MineHomeCellTopBanner;
import com.valsaro.minebex.utils.BadgeCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member mine page (MineHomeFragment), which beibeiaction://minebex/goto_mine_home hands out:
 * no screen of this version hosts it, so a plain activity does here.
 */
@RunWith(RobolectricTestRunner.class)
public class MineHomeTest {

    private MemberScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new MemberScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private FragmentActivity mineHome() throws Exception {
        // The router action returns the page's class, not an instance, so it is created by
        // reflection with its no-argument constructor.
        Class<?> page = (Class<?>) ActionRouter.execute("beibeiaction://minebex/goto_mine_home");
        FragmentActivity host = screens.show(FragmentActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) page.newInstance()).commitNow();
        return host;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one; it returns null
     * when none matches, so callers that click its parent throw a NullPointerException if the
     * label is absent.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The loop condition also checks the type, so a leaf view ends the search with no cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheUsersDataAndACellOpensItsTarget() throws Exception {
        User user = screens.server.getStore().createUser("12500000001");
        user.nick = "贝贝妈";
        user.balance = 12345;
        user.point = 88;
        screens.signIn(user.tel);
        BadgeCache.clear();
        FragmentActivity host = mineHome();
        // Nick, balance 12345 shown as 123.45, and points must all arrive from the server before
        // the cells are used.
        StandIn.waitFor(() -> {
            List<String> texts = Screens.texts(host);
            return texts.contains("贝贝妈") && texts.contains("123.45") && texts.contains("88");
        });

        ((View) withText(host.getWindow().getDecorView(), "收货地址").getParent()).performClick();
        // The click on the address label's parent row must start AddressActivity.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
        // The cache was cleared before the page opened, so a non-null order badge means the page
        // fetched badges.
        StandIn.waitFor(() -> BadgeCache.getInstance().mOrderBadge != null);
    }

    /** The mine page with the user's cells from the server, then the cells given in their place. */
    private FragmentActivity mineHomeShowing(String tel, Object cell) throws Exception {
        User user = screens.server.getStore().createUser(tel);
        screens.signIn(user.tel);
        FragmentActivity host = mineHome();
        // Waiting for the address row means the server's cells are in, so onHomeData below comes
        // after the page's own data.
        StandIn.waitFor(() -> Screens.texts(host).contains("收货地址"));
        MineHomeFragment page = (MineHomeFragment) host.getSupportFragmentManager().getFragments().get(0);
        // onHomeData gets a mutable ArrayList holding only the given cell.
        page.onHomeData(new ArrayList<Object>(Collections.singletonList(cell)));
        // Idling the main looper runs the queued work that redraws the page.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void aBannerCellShowsTheAdsOfItsAdIdWhenTheyArrive() throws Exception {
        // The cell is parsed by Gson from its JSON, with ad_id 642 that the posted AdEvent
        // matches.
        FragmentActivity host = mineHomeShowing("12500000642", new Gson().fromJson(
                "{\"cell_type\":\"top_banner\",\"ad_id\":\"642\"}", MineHomeCellTopBanner.class));
        Ads ad = new Ads();
        ad.title = "会员日全场包邮";
        // The ads reach the cell through EventBus; the event's 642 matches the cell's ad_id, so
        // the ad's title must appear.
        EventBus.getDefault().post(new AdEvent(642, Collections.singletonList(ad)));
        StandIn.waitFor(() -> Screens.texts(host).contains("会员日全场包邮"));
    }

    @Test
    public void anAutumnAdCellDrawsItsTemplateWithTheAdsOfItsAdId() throws Exception {
        // The mine_ad template is a span whose data is {{0.title}}, the title of the first ad, so
        // the posted ad's title is what the cell must draw.
        AutumnEngine.setGlobalData(new JsonParser().parse(
                "{\"mine_ad\":{\"tag\":\"span\",\"data\":\"{{0.title}}\"}}").getAsJsonObject());
        FragmentActivity host = mineHomeShowing("12500000644", new Gson().fromJson(
                "{\"cell_type\":\"autumn_ad\",\"ad_id\":\"644\",\"template_name\":\"mine_ad\"}", MineHomeCellAutumnAd.class));
        Ads ad = new Ads();
        ad.title = "新人专享券";
        EventBus.getDefault().post(new AdEvent(644, Collections.singletonList(ad)));
        StandIn.waitFor(() -> Screens.texts(host).contains("新人专享券"));
    }

    @Test
    public void aCellsClickIsLoggedUnderItsEventName() throws Exception {
        FragmentActivity host = mineHomeShowing("12500000643", new Gson().fromJson("{\"cell_type\":\"default\",\"title\":\"帮助中心\","
                + "\"target_url\":\"minebex://bb/user/setting\",\"event_click\":\"我的_帮助中心_点击\"}", MineHomeCellDefault.class));
        final List<Object> clicked = new ArrayList<>();
        // The agent's listener list is private, so reflection swaps in a listener that records
        // each event's e_name.
        Field field = AnalyseAgent.class.getDeclaredField("mEventListeners");
        field.setAccessible(true);
        Object before = field.get(AnalyseAgent.getInstance());
        // The tracker's enabled flag and the old listeners are kept to be put back.
        boolean enabled = AnalyseAgent.getTracker().isEnabled();
        field.set(AnalyseAgent.getInstance(), Collections.<AnalyseEventListener>singletonList(
                (String name, Map<String, Object> event) -> clicked.add(event.get("e_name"))));
        // Tracking is switched on for the click so the event is produced.
        AnalyseAgent.getTracker().setEnabled(true);
        try {
            ((View) withText(host.getWindow().getDecorView(), "帮助中心").getParent()).performClick();
        } finally {
            // The flag and the old listeners are restored even if the click throws, so later tests
            // see the agent as it was.
            AnalyseAgent.getTracker().setEnabled(enabled);
            field.set(AnalyseAgent.getInstance(), before);
        }
        assertTrue(clicked.toString(), clicked.contains("我的_帮助中心_点击"));
    }
}
