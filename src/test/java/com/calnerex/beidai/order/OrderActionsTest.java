/*
 * Drives the action buttons under each order in the order list through Robolectric, then checks
 * both the screen and the store's Order objects. Each test gets a fresh OrderScreens in setUp, and
 * tearDown closes it. toPayTab routes to the list, then waits until the to-pay page shows exactly
 * the store's to-pay orders, so every action starts from a loaded list. A test taps with
 * OrderScreens.tapAction, waits with StandIn.waitFor for a row or a toast to change, and then
 * asserts the order's state. Any change the test makes to the store is made while holding the
 * store's lock.
 */
package com.calnerex.beidai.order;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.order.activity.OrderListActivity;
import com.valsaro.minebex.pay.PayNewActivity;
import com.valsaro.minebex.pay.PhoneVerifyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Order;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The actions under an order in the list change it in the stand-in, and the list follows; an
 * action the server refuses shows why and changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {

    private OrderScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new OrderScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * Hands the activity back through screen[0] because the return value is the list. The expected
     * titles are read from the store before waiting, so the wait compares the list against that
     * fixed snapshot, including its order.
     */
    private ListView toPayTab(User user, OrderListActivity[] screen) throws Exception {
        screen[0] = screens.routed("beidai://bb/trade/order_list?type=0", OrderListActivity.class);
        final List<String> toPay = OrderScreens.titles(screens.orders(user, 1));
        final OrderListActivity orders = screen[0];
        // The list is re-read on every poll because the fragment's view may not exist yet on the
        // first check.
        StandIn.waitFor(() -> OrderScreens.products(OrderScreens.list(orders, 1)).equals(toPay));
        return OrderScreens.list(orders, 1);
    }

    @Test
    public void cancelAnOrderToPayThenConfirmReceiptOfOneShipped() throws Exception {
        User user = screens.signedIn();
        OrderListActivity[] screen = new OrderListActivity[1];
        final ListView toPay = toPayTab(user, screen);
        // State is asserted on this object after the tap, so the test relies on the store updating
        // the same Order instance it handed out.
        final Order cancelled = screens.orders(user, 1).get(0);

        OrderScreens.tapAction(toPay, cancelled.product.title, "取消订单");
        // Waiting until the row has left the list ensures the server has answered before the state
        // is asserted.
        StandIn.waitFor(() -> !OrderScreens.products(toPay).contains(cancelled.product.title));
        assertEquals(Order.CANCELLED, cancelled.state);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        ((ViewPager) screen[0].findViewById(R.id.viewpager)).setCurrentItem(0);
        // Page 0 holds the fragment whose order_type is 0, the full list.
        final ListView all = OrderScreens.list(screen[0], 0);
        Order shipped = null;
        // Keeps the last shipped order among the first ten, the ones on the first loaded page. The
        // seeded orders must include one, or shipped stays null.
        for (Order order : screens.orders(user, 0).subList(0, 10)) {
            if (order.state == Order.SHIPPED) {
                shipped = order;
            }
        }
        // The first page must hold all ten rows before tapping, because tapAction reads only the
        // rows the adapter has now.
        StandIn.waitFor(() -> OrderScreens.products(all).size() == 10);
        OrderScreens.tapAction(all, shipped.product.title, "确认收货");
        final Order received = shipped;
        // The row stays in the full list after confirming, so the wait is on the toast text
        // instead.
        StandIn.waitFor(() -> "确认成功，再点评一下吧！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Order.RECEIVED, received.state);

        // on the 待收货 tab, that tab's list takes the answer too
        ((ViewPager) screen[0].findViewById(R.id.viewpager)).setCurrentItem(2);
        // A one-element array lets the polling lambda keep the list it found. In this pager page 2
        // holds the fragment with order_type 3, and list returns null until that fragment has a
        // view.
        final ListView[] toReceive = new ListView[1];
        StandIn.waitFor(() -> (toReceive[0] = OrderScreens.list(screen[0], 3)) != null
                && !OrderScreens.products(toReceive[0]).isEmpty());
        Order next = null;
        // The chosen order must be shipped and also shown on this tab, so tapAction can find its
        // row.
        for (Order order : screens.orders(user, 3)) {
            if (order.state == Order.SHIPPED && OrderScreens.products(toReceive[0]).contains(order.product.title)) {
                next = order;
            }
        }
        // The latest toast already carries the same confirmation text from the earlier tap, so
        // waiting on the text would pass at once. Counting toasts waits for a new one instead.
        int toasts = ShadowToast.shownToastCount();
        OrderScreens.tapAction(toReceive[0], next.product.title, "确认收货");
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("确认成功，再点评一下吧！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * 去付款 opens the page that pays the order's trade; paid there by Beidai credit, the order
     * waits for shipment.
     */
    @Test
    public void payAnOrderFromTheList() throws Exception {
        User user = screens.signedIn();
        // Auth status and credit limit are set under the store's lock so the pay page offers
        // credit payment for this user.
        synchronized (screens.server.getStore()) {
            user.authStatus = User.AUTH_PASSED;
            user.creditLimit = 50000_00;
        }
        OrderListActivity[] screen = new OrderListActivity[1];
        final ListView toPay = toPayTab(user, screen);
        final Order order = screens.orders(user, 1).get(0);
        OrderScreens.tapAction(toPay, order.product.title, "去付款");
        PayNewActivity pay = screens.follow(screen[0], PayNewActivity.class);
        // Tapping before this text appears would find the pay page not yet loaded.
        StandIn.waitFor(() -> OrderScreens.texts(pay).contains("贝贷支付"));
        OrderScreens.tap(pay, R.id.btn_pay_order);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneVerifyDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text))
                .setText(screens.server.getStore().logins.lastSmsCode(user.tel));
        // The verification code was entered just before this line, taken from the store's record
        // of the last SMS sent to the user's phone. The "查看订单" text then marks that payment is
        // done.
        StandIn.waitFor(() -> OrderScreens.texts(pay).contains("查看订单"));
        OrderScreens.tap(pay, R.id.tv_go_to_order_list);
        OrderListActivity orders = screens.follow(pay, OrderListActivity.class);
        // Requiring an index above 0 guarantees that a text precedes the title, which the status
        // check below reads.
        StandIn.waitFor(() -> OrderScreens.texts(orders).indexOf(order.product.title) > 0);
        List<String> texts = OrderScreens.texts(orders);
        // On the list the status label is the text just before the product title.
        assertEquals("待发货", texts.get(texts.indexOf(order.product.title) - 1));
    }

    @Test
    public void anActionTheServerRefusesShowsWhy() throws Exception {
        User user = screens.signedIn();
        // The activity is not needed here, so a throwaway array takes it.
        final ListView toPay = toPayTab(user, new OrderListActivity[1]);
        Order paidMeanwhile = screens.orders(user, 1).get(0);
        // The order is marked paid only in the store, after the list has loaded it as to-pay, so
        // the row still offers cancel but the server refuses it.
        synchronized (screens.server.getStore()) {
            paidMeanwhile.state = Order.PAID;
        }

        OrderScreens.tapAction(toPay, paidMeanwhile.product.title, "取消订单");
        StandIn.waitFor(() -> "订单已付款，不能取消".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must leave the order paid and not deleted.
        assertEquals(Order.PAID, paidMeanwhile.state);
        assertFalse(paidMeanwhile.deleted);
    }
}
