/*
 * Checks that a received order leads to its rating form and that the form validates before
 * sending. first finds a user's first order in a given state among all orders. ratingOf opens the
 * trade-success page for an order, taps its evaluate button and waits for the form. rate fills in
 * the three star bars and the comment, then submits. The tests cover the full flow from confirming
 * receipt to a stored rating, the form's per-field checks with their toasts, and a camera that
 * requests permission before it captures.
 */
package com.calnerex.beidai.order;

import android.Manifest;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.calnerex.beidai.R;
import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.order.activity.OrderListActivity;
import com.valsaro.minebex.order.activity.TradeSuccessActivity;
import com.valsaro.minebex.order.rating.RatingActivity;
import com.valsaro.minebex.order.rating.SuccessForShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Order;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Confirm receipt, then rate: the order received offers its rating through the trade-success
 * page; the rating's form checks its stars and comment before it is sent; its camera asks for
 * the permission first.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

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
     * Returns null when no order is in that state, so callers rely on the seeded orders having
     * one.
     */
    private Order first(User user, int state) {
        for (Order order : screens.orders(user, 0)) {
            if (order.state == state) {
                return order;
            }
        }
        return null;
    }

    /** The rating form of an order received, opened as its "评价" button opens it. */
    private RatingActivity ratingOf(Order order) throws Exception {
        TradeSuccessActivity success = screens.open("beidai://bb/trade/order_confirm_finish?oid=" + order.id,
                TradeSuccessActivity.class);
        Screens.tap(success, R.id.submit_evaluate);
        final RatingActivity rating = screens.follow(success, RatingActivity.class);
        // The form counts as loaded once its product container holds the single product row.
        StandIn.waitFor(() -> ((LinearLayout) rating.findViewById(R.id.ll_products_container)).getChildCount() == 1);
        return rating;
    }

    private static void rate(RatingActivity rating, int product, String comment, int seller, int shipment) {
        ((RatingBar) rating.findViewById(R.id.rb_rating)).setRating(product);
        ((EditText) rating.findViewById(R.id.et_rating)).setText(comment);
        ((RatingBar) rating.findViewById(R.id.rb_seller)).setRating(seller);
        ((RatingBar) rating.findViewById(R.id.rb_shipment)).setRating(shipment);
        Screens.tap(rating, R.id.btn_submit);
    }

    @Test
    public void confirmReceiptThenRateTheOrder() throws Exception {
        User user = screens.signedIn();
        OrderListActivity orders = screens.routed("beidai://bb/trade/order_list", OrderListActivity.class);
        final ListView all = OrderScreens.list(orders, 0);
        StandIn.waitFor(() -> OrderScreens.products(all).size() == 10);
        final Order order = first(user, Order.SHIPPED);
        OrderScreens.tapAction(all, order.product.title, "确认收货");
        // The 评价 button appears only after the server confirms receipt. tapAction's AssertionError
        // means not yet, so the wait retries.
        StandIn.waitFor(() -> {
            try {
                OrderScreens.tapAction(all, order.product.title, "评价");
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        // 评价 on the list opens the trade-success page from the orders screen.
        TradeSuccessActivity success = screens.follow(orders, TradeSuccessActivity.class);
        Screens.tap(success, R.id.submit_evaluate);
        final RatingActivity rating = screens.follow(success, RatingActivity.class);
        StandIn.waitFor(() -> ((LinearLayout) rating.findViewById(R.id.ll_products_container)).getChildCount() == 1);

        // Product 5, seller 5, shipment 4. The store keeps the comment and the shipment stars as
        // "comment" and "shipment_star".
        rate(rating, 5, "质量很好，物流也快", 5, 4);
        final SuccessForShareActivity shared = screens.follow(rating, SuccessForShareActivity.class);
        assertEquals(Order.RATED, order.state);
        assertEquals("质量很好，物流也快", order.rating.get("comment"));
        assertEquals(4, order.rating.get("shipment_star"));
        StandIn.waitFor(() -> ((GridView) shared.findViewById(R.id.gv_dialog_share)).getAdapter() != null);
        // Three share entries show once the share grid has its adapter.
        assertEquals(3, ((GridView) shared.findViewById(R.id.gv_dialog_share)).getAdapter().getCount());
    }

    @Test
    public void theFormChecksStarsAndCommentBeforeSending() throws Exception {
        User user = screens.signedIn();
        Order order = first(user, Order.RECEIVED);
        RatingActivity rating = ratingOf(order);
        // Each case breaks exactly one field (product stars, comment, seller stars, shipment
        // stars), with the toast expected for it. For example, the short comment "还行" gives the
        // not-enough-text message.
        String[][] cases = {
                {"0", "质量很好，物流也快", "5", "5", rating.getString(R.string.toast_no_rating)},
                {"5", "", "5", "5", rating.getString(R.string.toast_no_comment)},
                {"5", "还行", "5", "5", rating.getString(R.string.toast_text_not_enough_mart)},
                {"5", "质量很好，物流也快", "0", "5", rating.getString(R.string.toast_no_rating_seller)},
                {"5", "质量很好，物流也快", "5", "0", rating.getString(R.string.toast_no_rating_shipment)},
        };
        for (String[] c : cases) {
            rate(rating, Integer.parseInt(c[0]), c[1], Integer.parseInt(c[2]), Integer.parseInt(c[3]));
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // No case reached sending, so the form started no screen and the order is still received.
        assertNull(shadowOf(rating).getNextStartedActivity());
        assertEquals(Order.RECEIVED, order.state);

        // Opening the form for an order already rated shows "该订单已评价".
        Order rated = first(user, Order.RATED);
        TradeSuccessActivity success = screens.open("beidai://bb/trade/order_confirm_finish?oid=" + rated.id,
                TradeSuccessActivity.class);
        Screens.tap(success, R.id.submit_evaluate);
        screens.follow(success, RatingActivity.class);
        StandIn.waitFor(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCameraAsksForThePermissionFirst() throws Exception {
        User user = screens.signedIn();
        RatingActivity rating = ratingOf(first(user, Order.RECEIVED));

        // Image slot 0 opens a choice dialog, and item 0 takes a photo. Without the permission the
        // screen requests CAMERA with code 3, and Robolectric records that request as the only
        // activity started.
        rating.findViewById(R.id.uiv_image_0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(3, shadowOf(rating).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(rating).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(rating).getNextStartedActivity().getAction());
        assertNull(shadowOf(rating).getNextStartedActivity());

        // Once the permission is granted, the same steps start the image capture instead.
        shadowOf(screens.app).grantPermissions(Manifest.permission.CAMERA);
        rating.findViewById(R.id.uiv_image_0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(rating).getNextStartedActivity().getAction());
    }
}
