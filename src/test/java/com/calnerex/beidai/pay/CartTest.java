/*
 * Runs a cart through its whole path: three products added from their pages, the cart opened from
 * the home screen's cart button, items unchosen, deleted and increased, the rest checked out and
 * paid by SMS code, and the leftover item deleted. addToCart sends through the page's JavaScript
 * bridge the message the page's button would send. row and layout find the cart's rows by laying
 * the window out at a fixed size. The cart activity is built with Robolectric's controller, so the
 * test drives its pause and resume around the checkout and ends it in tearDown.
 */
package com.calnerex.beidai.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.home.HomeActivity;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.minebex.cart.activity.CartActivity;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.pay.PayNewActivity;
import com.valsaro.minebex.pay.PhoneVerifyDialog;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Order;
import standin.Product;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart: filled from products' pages, opened by the mall tab's cart button, its items chosen and
 * their numbers changed there, and the chosen ones checked out and paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CartTest {

    private PayScreens screens;
    /**
     * Set only by the test that builds the cart; tearDown ends its lifecycle when it is set.
     */
    private ActivityController<CartActivity> cartScreen;

    @Before
    public void setUp() throws Exception {
        screens = new PayScreens();
    }

    @After
    public void tearDown() {
        if (cartScreen != null) {
            // Built with Robolectric rather than through screens, the cart is paused, stopped and
            // destroyed here before screens closes.
            cartScreen.pause().stop().destroy();
        }
        screens.close();
    }

    /** On the product's page the user sets the number and taps 加入购物车; returns the page's answer. */
    private String addToCart(Product product, int num) throws Exception {
        WebViewActivity page = screens.show(WebViewActivity.class, new Intent(screens.app, WebViewActivity.class)
                .putExtra("url", "http://mall.example/product.html?iid=" + product.id));
        WebView view = ((HBWebView) page.findViewById(R.id.activity_webview)).getRefreshableView();
        // Jsoup fetches the page's HTML from the URL the WebView loaded, so its button and num
        // field can be checked and set.
        Document html = Jsoup.connect(shadowOf(view).getLastLoadedUrl()).get();
        assertEquals("加入购物车", html.select("button[onclick=addToCart()]").text());
        // The number is set in the parsed document only, then read back into the message below.
        html.getElementById("num").val(String.valueOf(num));
        // what the button's script (addToCart) sends the app
        HybridBridge bridge = (HybridBridge) shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge");
        // Message id 1 is the id that actionDidFinish answers with below, so the prefix matches
        // only this reply.
        bridge.sendMessage("{\"id\":1,\"target\":\"ajax\",\"data\":{\"url\":\"<default-api-url>\",\"method\":\"POST\","
                + "\"query\":{\"method\":\"minebex.cart.add\"},\"form\":{\"iid\":\"" + product.id + "\",\"num\":\""
                + html.getElementById("num").val() + "\"}}}");
        // Runs the main looper's queued tasks so the bridge starts handling the message.
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "javascript:WebViewJavascriptBridge.actionDidFinish(1, ";
        StandIn.waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(prefix));
        // The rest of the URL is the answer's arguments, which callers check for 已加入购物车.
        return shadowOf(view).getLastLoadedUrl().substring(prefix.length());
    }

    /** The cart's row showing text. */
    private static View row(CartActivity cart, String text) throws Exception {
        ListView list = ((AutoLoadMoreListView) cart.findViewById(R.id.cart_list_view)).getRefreshableView();
        // A one-element array lets the lambda hand the found row out.
        View[] found = new View[1];
        // The list may fill only after the answer comes, so the search repeats, laying out each
        // time, until some row holds the text.
        StandIn.waitFor(() -> {
            layout(cart);
            for (int i = 0; i < list.getChildCount(); i++) {
                // The match is on a whole text, so row(cart, "3") finds the row showing exactly 3,
                // not one whose longer title merely contains a 3.
                if (PayScreens.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The cart laid out as the screen shows it, its list's rows bound to the latest answer. */
    private static View layout(CartActivity cart) {
        View root = cart.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout makes the list create child rows for the data
        // it holds now; without a layout pass getChildCount can stay at zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    @Test
    public void theCartFromTheMallsButtonToAPaidOrder() throws Exception {
        User user = screens.shopper("1310100", 50000_00);
        screens.giveAddress(user);
        Product first = screens.server.getStore().products.get(0);
        Product second = screens.server.getStore().products.get(1);
        Product third = screens.server.getStore().products.get(2);
        assertTrue(addToCart(first, 2).contains("已加入购物车"));
        assertTrue(addToCart(second, 1).contains("已加入购物车"));
        assertTrue(addToCart(third, 3).contains("已加入购物车"));

        HomeActivity home = screens.show(HomeActivity.class, new Intent());
        home.findViewById(R.id.fl_cart).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), opened.getComponent().getClassName());
        cartScreen = Robolectric.buildActivity(CartActivity.class, opened).setup();
        CartActivity cart = cartScreen.get();
        View root = cart.getWindow().getDecorView();
        assertTrue(PayScreens.texts(row(cart, first.title)).contains("x2"));
        // 6 is the sum of the counts added: 2 + 1 + 3.
        StandIn.waitFor(() -> PayScreens.texts(root).contains("结算(6)"));

        // the second left out; in the shop's 编辑, the third deleted by its row's 删除 and one more of the first
        row(cart, second.title).findViewById(R.id.cart_product_checkbox_container).performClick();
        // Unchoosing the second, which had 1, leaves 2 + 3 = 5.
        StandIn.waitFor(() -> PayScreens.texts(root).contains("结算(5)"));
        // The shop header row's 编辑 shows the product rows' delete buttons, which is checked just
        // below.
        row(cart, "贝贷商城").findViewById(R.id.cart_shop_tv_edit).performClick();
        View delete = row(cart, "3").findViewById(R.id.cart_product_tv_delete);
        assertTrue(delete.isShown());
        delete.performClick();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the third, which had 3, leaves only the first's 2 chosen, so the total is twice
        // its price.
        StandIn.waitFor(() -> PayScreens.texts(root).contains("结算(2)"));
        assertTrue(PayScreens.texts(root).contains("合计：¥" + standin.Money.plain(first.price * 2)));
        // The store's cart still holds two items: the first and the unchosen second.
        assertEquals(2, screens.server.getStore().carts.of(user).size());
        // Plus on the first's row, found by its count 2, raises the count to 3 and the total to
        // three times the price.
        row(cart, "2").findViewById(R.id.cart_ui_product_tv_num_plus).performClick();
        StandIn.waitFor(() -> PayScreens.texts(root).contains("结算(3)"));
        assertTrue(PayScreens.texts(root).contains("合计：¥" + standin.Money.plain(first.price * 3)));
        // Edit is toggled off again before checking out.
        row(cart, "贝贷商城").findViewById(R.id.cart_shop_tv_edit).performClick();

        PayScreens.tapText(root, "结算(3)");
        // The cart is paused as the checkout comes in front; resume below brings it back after the
        // payment.
        cartScreen.pause();
        PayNewActivity checkout = screens.follow(cart, PayNewActivity.class);
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains(first.title));
        assertTrue(PayScreens.texts(checkout).contains("x3"));
        assertTrue(!PayScreens.texts(checkout).contains(second.title));
        PayScreens.tap(checkout, R.id.btn_pay_order);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneVerifyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text))
                .setText(screens.server.getStore().logins.lastSmsCode(user.tel));
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains("查看订单"));
        // The newest order holds the first product with count 3 and is paid, while the second
        // stayed out of the checkout.
        Order order = screens.server.getStore().orders.of(screens.server.getStore(), user).get(0);
        assertEquals(Order.PAID, order.state);
        assertEquals(first, order.product);
        assertEquals(3, order.count);

        // back in the cart, only the second is left
        cartScreen.resume();
        StandIn.waitFor(() -> !PayScreens.texts(layout(cart)).contains(first.title)
                && PayScreens.texts(root).contains(second.title));

        // the second chosen and deleted
        PayScreens.tapText(root, "编辑");
        // In edit mode the second is found by its count 1 and chosen; the footer button then turns
        // enabled and deletes the chosen items after a confirmation.
        row(cart, "1").findViewById(R.id.cart_product_checkbox_container).performClick();
        StandIn.waitFor(() -> cart.findViewById(R.id.cart_footer_btn_goto_exchange).isEnabled());
        PayScreens.tap(cart, R.id.cart_footer_btn_goto_exchange);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the last item gone, the empty-cart text shows and the store's cart is empty.
        StandIn.waitFor(() -> PayScreens.texts(root).contains("购物车还是空的"));
        assertTrue(screens.server.getStore().carts.of(user).isEmpty());
    }
}
