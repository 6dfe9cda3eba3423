/*
 * Checks the orders screen by tab. The mine tab opens the list on the to-pay page. The full list
 * loads ten orders at first, then more as it scrolls. An empty tab shows its message. Reopening a
 * tab moves its header into the rebuilt list. A row whose cell has no view still takes a place.
 * Each test builds fresh OrderScreens and compares what lists show with the store's orders for
 * that tab.
 */
package com.calnerex.beidai.order;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.home.HomeActivity;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.cell.ItemDividerLineCell;
import com.valsaro.minebex.order.activity.OrderListActivity;
import com.valsaro.minebex.order.list.OrderListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.Order;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My orders by state: the mine tab opens the list on the tab it asks for, with the user's orders
 * in that state, loaded a page at a time as the list scrolls.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    private OrderScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new OrderScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void theMineTabOpensTheOrdersToPayThenAllPageByPage() throws Exception {
        User user = screens.signedIn();
        HomeActivity home = screens.show(HomeActivity.class, new android.content.Intent());
        // tab_third opens the mine page. Its to-pay entry is clicked only once it is shown.
        home.findViewById(R.id.tab_third).performClick();
        StandIn.waitFor(() -> home.findViewById(R.id.tv_order_wait_pay).isShown());
        home.findViewById(R.id.tv_order_wait_pay).performClick();
        final OrderListActivity orders = screens.follow(home, OrderListActivity.class);

        ViewPager pager = orders.findViewById(R.id.viewpager);
        // Page 1 is the to-pay page.
        assertEquals(1, pager.getCurrentItem());
        final List<String> toPay = OrderScreens.titles(screens.orders(user, 1));
        StandIn.waitFor(() -> OrderScreens.products(OrderScreens.list(orders, 1)).equals(toPay));

        pager.setCurrentItem(0);
        final List<Order> all = screens.orders(user, 0);
        final ListView list = OrderScreens.list(orders, 0);
        // The full list first shows ten orders, one page.
        StandIn.waitFor(() -> OrderScreens.products(list).size() == 10);
        assertEquals(OrderScreens.titles(all.subList(0, 10)), OrderScreens.products(list));
        // Each poll scrolls by one list height and advances StandIn by 20 so the list loads its
        // next page. The scroll sits inside the poll because each new page makes the list longer
        // again.
        StandIn.waitFor(() -> {
            list.scrollListBy(list.getHeight());
            StandIn.advance(20);
            return OrderScreens.products(list).size() == all.size();
        });
        // Pages must join in the store's order, with nothing repeated or missing.
        assertEquals(OrderScreens.titles(all), OrderScreens.products(list));
    }

    @Test
    public void aTabWithoutOrdersSaysSo() throws Exception {
        User user = screens.signedIn();
        // Cancelling every to-pay order before the list opens makes that tab load empty.
        synchronized (screens.server.getStore()) {
            for (Order order : screens.orders(user, 1)) {
                order.state = Order.CANCELLED;
            }
        }
        final OrderListActivity orders = screens.routed("beidai://bb/trade/order_list?type=0", OrderListActivity.class);
        // The empty message is looked for from the root view, not inside the ListView.
        StandIn.waitFor(() -> StandIn.visibleTexts(OrderScreens.list(orders, 1).getRootView()).contains("您没有待付款的订单"));
        assertEquals(0, OrderScreens.products(OrderScreens.list(orders, 1)).size());
    }

    @Test
    public void aTabsHeaderLeavesTheOldListWhenThePagerRebuildsItsView() throws Exception {
        User user = screens.signedIn();
        final OrderListActivity orders = screens.routed("beidai://bb/trade/order_list", OrderListActivity.class);
        // The first order of the full list marks that page 0 has loaded.
        final String first = screens.orders(user, 0).get(0).product.title;
        StandIn.waitFor(() -> StandIn.visibleTexts(OrderScreens.list(orders, 0)).contains(first));
        ListView before = OrderScreens.list(orders, 0);
        // Child 0 of the old list is taken as its header.
        View header = before.getChildAt(0);
        ViewPager pager = orders.findViewById(R.id.viewpager);
        // Jumping to page 3 without animation lets the pager destroy page 0's view. Waiting until
        // list returns null for type 0 proves the view is gone.
        pager.setCurrentItem(3, false);
        StandIn.waitFor(() -> OrderScreens.list(orders, 0) == null);
        pager.setCurrentItem(0, false);
        StandIn.waitFor(() -> OrderScreens.list(orders, 0) != null
                && StandIn.visibleTexts(OrderScreens.list(orders, 0)).contains(first));
        ListView after = OrderScreens.list(orders, 0);
        // The rebuilt list shows the very same header view, and the old list no longer holds it.
        assertEquals(header, after.getChildAt(0));
        assertEquals(-1, before.indexOfChild(header));
        // the new view's terms rows are still drawn from the order_terms template
        assertTrue(StandIn.visibleTexts(after).toString(),
                StandIn.visibleTexts(after).stream().anyMatch(text -> text.startsWith("每期¥")));
    }

    @Test
    public void aRowWhoseCellHasNoViewIsLeftEmptyAndTheListGoesOn() {
        // A bare activity hosts the adapter, so the test needs neither server nor order screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListAdapter adapter = new OrderListAdapter(host, new HotPlugEngine.HotPlugEngineBuilder().build());
        // A single divider cell is the one row under test.
        adapter.setCells(Collections.<ItemCell>singletonList(new ItemDividerLineCell()));
        ListView list = new ListView(host);
        list.setAdapter(adapter);
        // Measuring and laying out makes the ListView ask the adapter for its rows. One child
        // means the row was made empty rather than dropped or failing.
        list.measure(0, 0);
        list.layout(0, 0, 100, 1000);
        assertEquals(1, list.getChildCount());
    }
}
