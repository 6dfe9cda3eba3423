/*
 * Tests a web page in WebViewActivity paying through its JavaScript bridge, checking both the
 * answer the page gets and what the server's store holds afterwards. setUp signs in a shopper and
 * opens the page. send builds a JSON message with a new id, hands it to the interface registered
 * as "WebViewJavascriptBridge" and runs the main looper. answer then waits for the matching
 * actionDidFinish URL and keeps only its arguments.
 */
package com.calnerex.beidai.pay;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.calnerex.beidai.StandIn;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.pay.PhoneVerifyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Order;
import standin.Product;
import standin.Store;
import standin.Trades;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page paying through the bridge: its own payment by Alipay (activityPay), and a cashier page's
 * trade paid by the pay method it names (businessPayTrade); the outcome reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PagePayTest {

    private PayScreens screens;
    private User user;
    private WebView view;
    /**
     * Last message id used; send pre-increments it, so the first call of a test gets id 1.
     */
    private int seq;

    @Before
    public void setUp() throws Exception {
        screens = new PayScreens();
        // Phone prefix "1300000" and a credit limit of 50000_00 fen, which is 5,000,000.
        user = screens.shopper("1300000", 50000_00);
        WebViewActivity page = screens.show(WebViewActivity.class, new Intent(screens.app, WebViewActivity.class)
                .putExtra("url", "http://mall.example/help.html"));
        // The bridge and the loaded URLs are read from the WebView inside the HBWebView, so that
        // view is the one kept.
        view = ((HBWebView) page.findViewById(R.id.activity_webview)).getRefreshableView();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** What the app answers the page's call of target with data, after the call's id. */
    private String call(String target, String data) throws Exception {
        return answer(send(target, data));
    }

    private int send(String target, String data) {
        int id = ++seq;
        HybridBridge bridge = (HybridBridge) shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge");
        bridge.sendMessage("{\"id\":" + id + ",\"target\":\"" + target + "\",\"data\":" + data + "}");
        // Runs the tasks the bridge posted to the main thread, so the handler has started before
        // anyone waits for its answer.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private String answer(int id) throws Exception {
        String prefix = "javascript:WebViewJavascriptBridge.actionDidFinish(" + id + ", ";
        // Only the last loaded URL is checked, so the answer must be read before another load
        // replaces it. For example, "javascript:WebViewJavascriptBridge.actionDidFinish(3, null,
        // {…})" loses the prefix and the final ")" and leaves "null, {…}".
        StandIn.waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(prefix));
        String url = shadowOf(view).getLastLoadedUrl();
        return url.substring(prefix.length(), url.length() - 1);
    }

    @Test
    public void activityPayHandsTheBizPayOrderToAlipay() throws Exception {
        // The page gets a null first argument and a status 0 object, yet a trade of 990 by alipay
        // is still recorded for the user.
        assertEquals("null, {\"status\":0,\"message\":\"支付失败\"}",
                call("activityPay", "{\"pay_params\":[{\"pay_method\":\"alipay\",\"amt\":990}]}"));
        // get() throws if the user has no trade, which fails the test.
        Trades.Trade trade = screens.server.getStore().trades.tradesById.values().stream()
                .filter(t -> t.uid == user.uid).findFirst().get();
        assertEquals(990, trade.total);
        assertEquals("alipay", trade.payMethod);
    }

    /** An unpaid trade of the user's, which a cashier page shows. */
    private Trades.Trade trade() {
        Store store = screens.server.getStore();
        Product product = store.products.get(0);
        // Holds the store's lock while adding the trade, as the other store edits here do.
        synchronized (store) {
            Trades.Trade trade = new Trades.Trade(String.valueOf(store.newId()), user.uid);
            trade.total = product.price;
            // One unit of the product, at its maxTerms, in the WAIT_PAY state, so the trade starts
            // unpaid.
            trade.orders.add(new Order(store.newId(), user.uid, product, 1, product.maxTerms, store.now(), Order.WAIT_PAY));
            store.trades.tradesById.put(trade.tid, trade);
            return trade;
        }
    }

    @Test
    public void businessPayTradePaysByCreditWithTheSmsCode() throws Exception {
        Trades.Trade trade = trade();
        // Sent without waiting for the answer, because the payment only goes on once the SMS
        // dialog below is filled.
        int id = send("businessPayTrade", "{\"\":" + trade.tid + ",\"confirm\":{\"real_payment\":" + trade.total
                + "},\"pay_type\":\"bdpay\"}");
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneVerifyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text);
        // Puts in the code the server last sent to this user's phone; answer is read only after
        // that.
        field.setText(screens.server.getStore().logins.lastSmsCode(user.tel));
        // Unlike activityPay, the second argument comes back as a quoted JSON string.
        assertEquals("null, \"{\\\"status\\\":0}\"", answer(id));
        assertTrue(trade.isPaid());
    }

    @Test
    public void businessPayTradePaysTheTradeFromTheBalance() throws Exception {
        Trades.Trade trade = trade();
        synchronized (screens.server.getStore()) {
            // Balance is the trade total plus 10_00, so paying the whole total from the balance
            // must leave exactly 10_00.
            user.balance = trade.total + 10_00;
            // Sets the account's payToken to the token the request carries.
            screens.server.getStore().trades.account(user).payToken = "pwd-checked";
        }
        assertEquals("null, \"{\\\"status\\\":0}\"", call("businessPayTrade", "{\"\":" + trade.tid
                + ",\"confirm\":{\"real_payment\":0,\"cash_balance_cost\":" + trade.total
                + "},\"token\":\"pwd-checked\",\"pay_type\":\"bdpay\"}"));
        assertTrue(trade.isPaid());
        assertEquals(10_00, user.balance);
    }

    @Test
    public void invalidParametersAnswerWithAnError() throws Exception {
        // With no trade in the data, the answer is a single error object, with no null first
        // argument.
        assertEquals("{\"code\":0,\"message\":\"\"}", call("businessPayTrade", "{\"token\":\"t\"}"));
        // activityPay rejects the bdpay method with an error message.
        assertEquals("{\"code\":0,\"message\":\"找不到对应的支付方式\"}",
                call("activityPay", "{\"pay_params\":[{\"pay_method\":\"bdpay\",\"amt\":990}]}"));
        // Neither rejected call left a trade for the user.
        assertFalse(screens.server.getStore().trades.tradesById.values().stream().anyMatch(t -> t.uid == user.uid));
    }
}
