/*
 * Checks an order's detail screen as opened from its list row, and how the merged detail request
 * ends when offline. rows flattens every fragment's list into strings: text cells become "left
 * right" and product cells their title. The first test compares those rows with the store's
 * shipped order, confirms receipt from the footer, and waits for the rows to show the new status.
 * The second test needs no screen. It swaps the static RequestBlocker.offlineChecker for one that
 * always reports offline, submits a MergeRequest wrapping a GetOrderDetailNewRequest, and runs the
 * main looper. It then checks that both listeners heard the error once and that no merge is left
 * pending.
 */
package com.calnerex.beidai.order;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.minebex.hbhotplugui.model.CommonModel;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.net.mergerequest.MergeBaseApiRequest;
import com.valsaro.minebex.net.mergerequest.MergeListener;
import com.valsaro.minebex.net.mergerequest.MergeRequest;
import com.valsaro.minebex.net.mergerequest.MergeRequestManager;
import com.valsaro.minebex.order.activity.OrderDetailActivity;
import com.valsaro.minebex.order.activity.OrderListActivity;
import com.valsaro.minebex.order.hotpotui.cell.OrderProductCell;
import com.valsaro.minebex.order.hotpotui.cell.OrderTextCell;
import com.valsaro.minebex.order.request.GetOrderDetailNewRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Order;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One order's detail, opened from its row in the list: its state, product, number, terms and
 * total as the stand-in keeps them; its footer's actions change the order, and the detail follows.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    private OrderScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new OrderScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** The detail's rows: "left right" for text rows, the title for the product. */
    private static List<String> rows(OrderDetailActivity screen) {
        List<String> rows = new ArrayList<>();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Fragments without a view have none to read; skipping them avoids a
            // NullPointerException on findViewById.
            if (fragment.getView() == null) {
                continue;
            }
            ListAdapter adapter = ((AutoLoadMoreListView) fragment.getView().findViewById(R.id.list_lv))
                    .getRefreshableView().getAdapter();
            // A null adapter ends the loop, so a list that has not loaded yet adds no rows.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object cell = adapter.getItem(i);
                // Cells of any other type are skipped, so row indexes count only text and product
                // cells.
                if (cell instanceof OrderTextCell) {
                    rows.add(((OrderTextCell) cell).leftText + " " + ((OrderTextCell) cell).rightText);
                } else if (cell instanceof OrderProductCell) {
                    rows.add(((OrderProductCell) cell).title);
                }
            }
        }
        return rows;
    }

    @Test
    public void aRowOfTheListOpensTheOrderAndItsFooterConfirmsReceipt() throws Exception {
        User user = screens.signedIn();
        // With no type in the address, the list opens on page 0, the full list.
        OrderListActivity orders = screens.routed("beidai://bb/trade/order_list", OrderListActivity.class);
        final ListView all = OrderScreens.list(orders, 0);
        StandIn.waitFor(() -> OrderScreens.products(all).size() == 10);
        // Picks the last shipped order among the first ten, which are all on the first loaded
        // page.
        Order shipped = null;
        for (Order order : screens.orders(user, 0).subList(0, 10)) {
            if (order.state == Order.SHIPPED) {
                shipped = order;
            }
        }
        // Builds the matching row's view from the adapter and clicks it, as tapping the row would.
        // That click opens the detail screen.
        ListAdapter adapter = all.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof OrderProductCell
                    && ((OrderProductCell) adapter.getItem(i)).title.equals(shipped.product.title)) {
                adapter.getView(i, null, all).performClick();
                break;
            }
        }
        final OrderDetailActivity detail = screens.follow(orders, OrderDetailActivity.class);
        // Seven rows means the detail has loaded. Index 0 is the status, 2 the product, 3 the
        // order number and 5 the terms; the other rows are not checked.
        StandIn.waitFor(() -> rows(detail).size() == 7);
        List<String> rows = rows(detail);
        assertEquals("订单状态 待收货", rows.get(0));
        assertEquals(shipped.product.title, rows.get(2));
        assertEquals("订单编号 " + shipped.id, rows.get(3));
        // Passing the row as the message shows its actual text if the prefix does not match.
        assertTrue(rows.get(5), rows.get(5).startsWith("分期 " + shipped.terms + "期，每期¥"));

        ViewGroup footer = detail.findViewById(R.id.ll_detail_footer_container);
        // A shipped order's footer holds two buttons: logistics first, then confirm receipt.
        assertEquals(2, footer.getChildCount());
        assertEquals("查看物流", ((TextView) footer.getChildAt(0)).getText().toString());
        // Clicks confirm receipt, then the positive button of the dialog that asks to confirm.
        footer.getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends once the status row reads 待评价. After that the order is received and the
        // footer's first button becomes delete.
        StandIn.waitFor(() -> rows(detail).contains("订单状态 待评价"));
        assertEquals(Order.RECEIVED, shipped.state);
        assertEquals("删除订单", ((TextView) footer.getChildAt(0)).getText().toString());
    }

    @Test
    public void offlineTheDetailsMergeRequestEndsWithAnErrorAndIsNoLongerPending() {
        // The checker is static, so the original is kept and restored in finally; otherwise later
        // tests in the same run would see the app as offline.
        RequestBlocker.OfflineChecker before = RequestBlocker.offlineChecker;
        RequestBlocker.offlineChecker = new RequestBlocker.OfflineChecker() {
            @Override
            public boolean isOffline() {
                return true;
            }
        };
        try {
            final List<Exception> heard = new ArrayList<>();
            final List<Map<MergeBaseApiRequest, Exception>> merged = new ArrayList<>();
            GetOrderDetailNewRequest detail = new GetOrderDetailNewRequest();
            // Only errors are recorded, because an offline request should never succeed.
            detail.setRequestListener(new RequestListener<CommonModel>() {
                @Override
                public void onSuccess(CommonModel data) {
                }

                @Override
                public void onError(Exception e) {
                    heard.add(e);
                }

                @Override
                public void onComplete() {
                }
            });
            MergeRequest request = new MergeRequest(detail);
            // Records the error map the merge hands back, so the test can check which request
            // failed.
            request.setListener(new MergeListener() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onResults(Map<MergeBaseApiRequest, Exception> errors, Map<MergeBaseApiRequest, String> results) {
                    merged.add(errors);
                }
            });
            MergeRequestManager.submit(request);
            // Runs what the submit posted to the main looper, so both listeners have run before
            // the assertions.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, heard.size());
            assertEquals(1, merged.size());
            // The error map is keyed by the inner detail request, not by the merge.
            assertTrue(merged.get(0).containsKey(detail));
            // pendingMerges is keyed by the merge's tag. The failed merge must be gone from it, or
            // a later merge with the same tag could be held back.
            assertFalse(MergeRequestManager.pendingMerges.containsKey(request.getTag()));
        } finally {
            RequestBlocker.offlineChecker = before;
        }
    }
}
