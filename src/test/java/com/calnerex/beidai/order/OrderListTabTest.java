package com.calnerex.beidai.order;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.calnerex.beidai.R;
import com.valsaro.minebex.order.activity.OrderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The tab the order list opens on, from what its caller asks: a status name, a type given as
 * text (as a router address gives it) or as a number; the group tab is not shown, so its page
 * and those after it move up one.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTabTest {

    private OrderScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new OrderScreens();
        screens.signedIn();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private int pageFor(Intent extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderListActivity.class);
        intent.putExtras(extras);
        OrderListActivity screen = screens.show(OrderListActivity.class, intent);
        return ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void theCallerChoosesTheTab() {
        assertEquals(1, pageFor(new Intent().putExtra("status", "WaitingToPay")));
        assertEquals(2, pageFor(new Intent().putExtra("status", "WaitingForGoods")));
        assertEquals(3, pageFor(new Intent().putExtra("status", "WaitingForComment")));
        assertEquals(0, pageFor(new Intent().putExtra("status", "Unknown").putExtra("type", "0")));
        assertEquals(1, pageFor(new Intent().putExtra("type", "0")));
        assertEquals(2, pageFor(new Intent().putExtra("type", "2")));
        assertEquals(0, pageFor(new Intent().putExtra("type", "9")));
        assertEquals(1, pageFor(new Intent().putExtra("type", 1)));
        assertEquals(2, pageFor(new Intent().putExtra("type", 2)));
        assertEquals(0, pageFor(new Intent()));
    }
}
