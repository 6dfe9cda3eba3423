package com.calnerex.beidai;

import android.content.Intent;
import android.view.View;

import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.splash.BeidaiSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ApiStandIn;
import standin.Category;
import standin.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the splash opens the home screen, whose three tabs show what the API
 * stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @Test
    public void splashOpensHomeAndTheTabsShowTheServedContent() throws Exception {
        ActivityController<BeidaiSplashActivity> splash = Robolectric.buildActivity(BeidaiSplashActivity.class).setup();
        // The splash opens the next screen from work posted on the main looper; advancing the
        // clock by a second lets that work run.
        StandIn.advance(1000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        final View root = home.getWindow().getDecorView();
        Category firstTab = server.getStore().categories.get(0);
        final String firstProduct = firstProductOf(firstTab);
        // The first tab's content comes over the network, so the looper runs until the first
        // product of its category is on screen.
        StandIn.waitFor(() -> StandIn.visibleTexts(root).contains(firstProduct));
        assertTrue(StandIn.visibleTexts(root).contains(firstTab.title));

        home.findViewById(R.id.tab_second).performClick();
        StandIn.waitFor(() -> home.findViewById(R.id.tab_second).isSelected()
                && StandIn.visibleTexts(root).contains("立即申请"));

        home.findViewById(R.id.tab_third).performClick();
        StandIn.waitFor(() -> home.findViewById(R.id.tab_third).isSelected()
                && StandIn.visibleTexts(root).contains("我的借款"));
    }

    private String firstProductOf(Category category) {
        // Picks the first product, in store order, that is listed under the category; a category
        // with none fails the test.
        for (Product product : server.getStore().products) {
            if (product.categoryIds.contains(category.id)) {
                return product.title;
            }
        }
        throw new AssertionError("no product in " + category.title);
    }
}
