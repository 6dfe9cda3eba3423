package com.calnerex.beidai.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnerex.beidai.StandIn;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.order.activity.OrderListActivity;
import com.valsaro.minebex.order.activity.OrderListFragment;
import com.valsaro.minebex.order.hotpotui.cell.OrderActionCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderProductCell;
import com.valsaro.minebex.utils.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ApiStandIn;
import standin.Order;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the order tests do as the user: sign in, follow the screens the app opens, read the rows
 * of an order list.
 */
class OrderScreens {

    private static final AtomicInteger NEXT_TEL = new AtomicInteger(1);

    final ApiStandIn server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    OrderScreens() throws Exception {
        server = StandIn.start();
    }

    /**
     * A new user, signed in on this device, with the orders the stand-in seeds.
     */
    User signedIn() {
        User user;
        synchronized (server.getStore()) {
            user = server.getStore().createUser(String.format("1360000%04d", NEXT_TEL.getAndIncrement()));
        }
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "minebex_pref_session", server.createSession(user.tel));
        return user;
    }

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

    <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * The screen the router opens for url, as a screen of the app opening it would.
     */
    <T extends Activity> T routed(String url, Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        HBRouter.open(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return show(cls, intent);
    }

    /**
     * Waits for from to start a screen of class cls and shows it.
     */
    <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return show(cls, next[0]);
    }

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
        boolean inOrder = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object cell = adapter.getItem(i);
            if (cell instanceof OrderProductCell) {
                inOrder = ((OrderProductCell) cell).title.equals(product);
            } else if (inOrder && cell instanceof OrderActionCell) {
                ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
                for (int b = 0; b < row.getChildCount(); b++) {
                    View view = row.getChildAt(b);
                    if (button.contentEquals(((TextView) view).getText())) {
                        view.performClick();
                        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
                        if (confirm != null && confirm.isShowing()) {
                            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                        }
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no button " + button + " for " + product);
    }

    static List<String> titles(List<Order> orders) {
        List<String> titles = new ArrayList<>();
        for (Order order : orders) {
            titles.add(order.product.title);
        }
        return titles;
    }

    void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        started.clear();
        if (AccountManager.isLogin()) {
            AccountManager.clearAccountInfo();
        }
    }
}
