/*
 * Offers the steps the order tests perform as a user, on top of the shared Screens base. signedIn
 * creates a user in the store under its lock, then stores a session for that user's phone. orders
 * reads the store's orders for a user and tab under the same lock. routed opens an address through
 * the router and shows the activity it started. list, products and tapAction find an order list
 * fragment by its order_type argument, read its product titles, and tap the action button under a
 * given product.
 */
package com.calnerex.beidai.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnerex.beidai.Screens;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.order.activity.OrderListActivity;
import com.valsaro.minebex.order.activity.OrderListFragment;
import com.valsaro.minebex.order.hotpotui.cell.OrderActionCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderProductCell;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Order;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the order tests do as the user: sign in, follow the screens the app opens, read the rows
 * of an order list.
 */
class OrderScreens extends Screens {

    /**
     * The base class builds the shared test environment, and this constructor adds nothing to it.
     */
    OrderScreens() throws Exception {
    }

    /**
     * A new user, signed in on this device, with the orders the stand-in seeds.
     */
    User signedIn() {
        return signedIn("1350000");
    }

    /**
     * Only user creation happens under the store's lock; storing the session comes after it.
     */
    User signedIn(String prefix) {
        User user;
        synchronized (server.getStore()) {
            user = newUser(prefix);
        }
        storeSession(user.tel);
        return user;
    }

    /**
     * tab is the value Order.inTab checks. The returned list is new, but its elements are the
     * Order objects read from the store, so tests can watch their state change.
     */
    List<Order> orders(User user, int tab) {
        List<Order> orders = new ArrayList<>();
        synchronized (server.getStore()) {
            for (Order order : server.getStore().orders.of(server.getStore(), user)) {
                if (order.inTab(tab)) {
                    orders.add(order);
                }
            }
        }
        return orders;
    }

    /**
     * The screen the router opens for url, as a screen of the app opening it would.
     */
    <T extends Activity> T routed(String url, Class<T> cls) {
        // The router only starts an intent. getNextStartedActivity takes that intent, the class
        // check makes sure the right screen was chosen, and show then builds it.
        HBRouter.open(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return show(cls, intent);
    }

    /**
     * orderType matches the fragment's "order_type" argument, not the pager page; page 2 holds
     * type 3. Returns null when no such fragment has a view yet or any more.
     */
    static ListView list(OrderListActivity screen, int orderType) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderListFragment && fragment.getArguments().getInt("order_type") == orderType
                    && fragment.getView() != null) {
                return ((AutoLoadMoreListView) fragment.getView().findViewById(
                        com.calnerex.beidai.R.id.order_list_lv)).getRefreshableView();
            }
        }
        return null;
    }

    /**
     * The product titles of the list's orders, in order.
     */
    static List<String> products(ListView list) {
        List<String> titles = new ArrayList<>();
        // A null list gives an empty result, so wait predicates may call this before the list
        // exists.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof OrderProductCell) {
                titles.add(((OrderProductCell) adapter.getItem(i)).title);
            }
        }
        return titles;
    }

    /**
     * Taps the button of the order's action row (made as the list makes it) and, when the app
     * asks to confirm, confirms.
     */
    static void tapAction(ListView list, String product, String button) {
        ListAdapter adapter = list.getAdapter();
        // inOrder is reset at every product cell, so only action rows that follow the target
        // product, before the next product, are searched.
        boolean inOrder = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object cell = adapter.getItem(i);
            if (cell instanceof OrderProductCell) {
                inOrder = ((OrderProductCell) cell).title.equals(product);
            } else if (inOrder && cell instanceof OrderActionCell) {
                // Builds the row view the way the list would, with no view to reuse, so clicking a
                // child runs the row's listeners.
                ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
                for (int b = 0; b < row.getChildCount(); b++) {
                    View view = row.getChildAt(b);
                    // Every child of the row is read as a TextView. contentEquals compares the
                    // button's text, which is a CharSequence.
                    if (button.contentEquals(((TextView) view).getText())) {
                        view.performClick();
                        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
                        // Checking isShowing keeps the test from clicking an older dialog that is
                        // already closed. Actions that ask for no confirmation just return.
                        if (confirm != null && confirm.isShowing()) {
                            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                        }
                        return;
                    }
                }
            }
        }
        // An AssertionError lets callers retry until the button appears, as RatingTest does for
        // 评价.
        throw new AssertionError("no button " + button + " for " + product);
    }

    static List<String> titles(List<Order> orders) {
        List<String> titles = new ArrayList<>();
        for (Order order : orders) {
            titles.add(order.product.title);
        }
        return titles;
    }
}
