package com.calnerex.beidai.order;

import android.widget.EditText;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.minebex.order.activity.HistoryLabelView;
import com.valsaro.minebex.order.activity.OrderListSearchActivity;
import com.valsaro.minebex.order.activity.OrderListSearchResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Order;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Search my orders: a keyword gives the orders whose product holds it; the keyword is kept as a
 * past search that searches again when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchTest {

    private OrderScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new OrderScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private static List<String> results(OrderListSearchResultActivity screen) {
        AutoLoadMoreListView list = screen.findViewById(R.id.order_search_result_list);
        return OrderScreens.products(list.getRefreshableView());
    }

    @Test
    public void aKeywordGivesTheMatchingOrders() throws Exception {
        User user = screens.signedIn();
        List<Order> orders = screens.orders(user, 0);
        String keyword = orders.get(3).product.title.split(" ")[0];
        List<String> matching = new ArrayList<>();
        for (Order order : orders) {
            if (order.product.title.contains(keyword)) {
                matching.add(order.product.title);
            }
        }
        assertTrue(matching.size() < orders.size());

        OrderListSearchActivity search = screens.routed("beidai://bb/trade/order_search", OrderListSearchActivity.class);
        ((EditText) search.findViewById(R.id.order_search_input)).setText(keyword);
        search.findViewById(R.id.order_search_go).performClick();
        final OrderListSearchResultActivity found = screens.follow(search, OrderListSearchResultActivity.class);
        StandIn.waitFor(() -> results(found).equals(matching));
        assertTrue(search.isFinishing());

        OrderListSearchActivity again = screens.routed("beidai://bb/trade/order_search", OrderListSearchActivity.class);
        HistoryLabelView labels = again.findViewById(R.id.order_search_history_labels);
        assertEquals(1, labels.getChildCount());
        labels.getChildAt(0).performClick();
        final OrderListSearchResultActivity foundAgain = screens.follow(again, OrderListSearchResultActivity.class);
        StandIn.waitFor(() -> results(foundAgain).equals(matching));
    }
}
