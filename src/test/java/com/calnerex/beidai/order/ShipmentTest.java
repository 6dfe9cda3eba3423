/*
 * Drives the order list and the shipment screen under Robolectric to check an order's tracking.
 * The test waits for the order list, picks a shipped order from the first ten orders of tab 0 and
 * taps its tracking action. It then follows to ShipmentActivity, where the events helper reads the
 * rows that screen lists. Last, it taps the express box code and checks the toast, the six-digit
 * box code and the last SMS held in the server's store. A fresh OrderScreens is made before each
 * test and closed after it.
 */
package com.calnerex.beidai.order;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.minebex.order.activity.OrderListActivity;
import com.valsaro.minebex.order.activity.ShipmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Order;
import standin.User;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Track a shipment: an order on its way opens its tracking from the list, with the carrier, the
 * waybill number and the events, newest first; the express box it waits in sends its pick-up code.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipmentTest {

    private OrderScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new OrderScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** The tracking events the screen lists, newest first. */
    private static List<String> events(ShipmentActivity screen) {
        ListView list = ((AutoLoadMoreListView) screen.findViewById(R.id.listview)).getRefreshableView();
        // The list wraps its adapter in a HeaderViewListAdapter; the wrapped adapter is read so
        // that indices skip any header or footer views.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> events = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only rows of view type 0 count as events; rows of any other type are left out.
            if (adapter.getItemViewType(i) == 0) {
                // A null convertView makes the adapter build a fresh row for each index, so rows
                // are read even if the list has not laid them out.
                TextView row = adapter.getView(i, null, list).findViewById(R.id.tv_item_logistics_address);
                events.add(row.getText().toString());
            }
        }
        return events;
    }

    @Test
    public void anOrderOnItsWayShowsItsTrackingAndTheBoxSendsItsCode() throws Exception {
        User user = screens.signedIn();
        OrderListActivity orders = screens.routed("beidai://bb/trade/order_list", OrderListActivity.class);
        final ListView all = OrderScreens.list(orders, 0);
        // Ten products must show before the orders are scanned, since the scan looks only at the
        // first ten orders of tab 0.
        StandIn.waitFor(() -> OrderScreens.products(all).size() == 10);
        Order shipped = null;
        // If several of the ten are shipped, the last one found is kept.
        for (Order order : screens.orders(user, 0).subList(0, 10)) {
            if (order.state == Order.SHIPPED) {
                shipped = order;
            }
        }
        OrderScreens.tapAction(all, shipped.product.title, "查看物流");
        final ShipmentActivity screen = screens.follow(orders, ShipmentActivity.class);
        // Five events are expected: the first is checked as the newest, and the fifth as the
        // oldest.
        StandIn.waitFor(() -> events(screen).size() == 5);

        List<String> events = events(screen);
        assertTrue(events.get(0), events.get(0).startsWith("快件已存入"));
        assertTrue(events.get(4), events.get(4).endsWith("已揽收"));
        String company = ((TextView) screen.findViewById(R.id.tv_logistics_provider)).getText().toString();
        // The oldest event names the carrier shown in the provider field.
        assertTrue(events.get(4), events.get(4).contains(company));
        assertTrue(((TextView) screen.findViewById(R.id.tv_logistics_id)).getText().toString()
                .endsWith(String.valueOf(shipped.id)));
        assertTrue(StandIn.visibleTexts(screen.findViewById(R.id.products_container)).contains(shipped.product.title));

        TextView code = screen.findViewById(R.id.express_box_code);
        code.performClick();
        // The code view turning disabled marks that the request has been answered; only then are
        // the toast and the SMS checked.
        StandIn.waitFor(() -> !code.isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("提取码已发送至"));
        assertTrue(shipped.boxCode.matches("\\d{6}"));
        assertTrue(screens.server.getStore().lending.lastSms(user.tel).endsWith("提取码" + shipped.boxCode));
        assertFalse(code.getText().toString().contains("获取"));
    }
}
