/*
 * Checks that the order list draws each order's terms row from the template that the list's answer
 * brings. The test signs a user in, takes the first order of tab 1 from the server's store and
 * opens the order list. It then waits until the list for tab 1 shows the order's terms and its
 * per-term amount side by side.
 */
package com.calnerex.beidai.order;

import com.valsaro.minebex.order.activity.OrderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Money;
import standin.Order;
import standin.User;

import com.calnerex.beidai.StandIn;

/**
 * A template (autumn) cell: the order list's answer brings its templates, and each order's terms
 * row is drawn from its template with the row's data.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateCellTest {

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
    public void eachOrderShowsItsTermsRowDrawnFromTheTemplate() throws Exception {
        User user = screens.signedIn("1260000");
        Order order = screens.orders(user, 1).get(0);
        final OrderListActivity orders = screens.routed("beidai://bb/trade/order_list?type=0", OrderListActivity.class);
        // The expected row is the terms count, then the amount Order.perTerm works out from the
        // paid amount, the terms and the store's mallMonthlyFeeBp, formatted by Money.grouped.
        List<String> row = Arrays.asList("分" + order.terms + "期", "每期¥" + Money.grouped(
                Order.perTerm(order.paid, order.terms, screens.server.getStore().mallMonthlyFeeBp)));
        // indexOfSubList needs both texts next to each other and in this order.
        StandIn.waitFor(() -> Collections.indexOfSubList(StandIn.visibleTexts(OrderScreens.list(orders, 1)), row) >= 0);
    }
}
