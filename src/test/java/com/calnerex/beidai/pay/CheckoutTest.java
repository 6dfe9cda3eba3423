/*
 * Tests the checkout screen, PayNewActivity, from a product's page through the ways to pay. buy
 * sends the page's tradeConfirm bridge message and follows to the checkout. payByCredit then taps
 * pay and waits for the SMS dialog, and code reads the last SMS code the store sent. The other
 * tests cover a missing address, the order detail, the real-name check for overseas products,
 * choosing terms, WeChat, Alipay's WAP page, a friend paying by WeChat, and the pay password
 * dialogs of the term and fund screens. checkedOut finds the store's trade that holds the user's
 * newest order, and shown and shownTab pick the fragment that is on screen.
 */
package com.calnerex.beidai.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.app.Fragment;

import com.calnerex.beidai.StandIn;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.pay.PayNewActivity;
import com.valsaro.minebex.pay.PhoneVerifyDialog;
import com.valsaro.minebex.pay.PayErrorNewFragment;
import com.valsaro.minebex.trade.term.BdPayTermSelectActivity;
import com.valsaro.minebex.trade.term.BzbConfirmActivity;
import com.valsaro.minebex.trade.payapi.PayWebActivity;
import com.valsaro.minebex.trade.payapi.WXOtherPayActivity;
import com.valsaro.minebex.order.activity.OrderDetailActivity;
import com.valsaro.minebex.order.activity.OrderListActivity;
import com.valsaro.minebex.order.activity.OrderListFragment;
import com.calnerex.beidai.mall.TermSelectDetailActivity;
import com.valsaro.minebex.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Order;
import standin.Product;
import standin.Trades;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mall product bought from its page: the checkout the stand-in works out; without a delivery
 * address the order is not submitted.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the checkout's list lays out its address, pay methods and products together
@Config(qualifiers = "h1200dp")
public class CheckoutTest {

    private PayScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new PayScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private User shopper(boolean withAddress) {
        // Amounts are in hundredths, as the 99_00 free-shipping threshold shown as 99.00 below
        // makes plain, so the balance is 50000.00.
        User user = screens.shopper("1310000", 50000_00);
        if (withAddress) {
            // Without this call the user has no delivery address, which noAddressAsksForOne relies
            // on.
            screens.giveAddress(user);
        }
        return user;
    }

    /** The product's page, whose buy button hands the product to checkout; returns the checkout. */
    private PayNewActivity buy(Product product) throws Exception {
        WebViewActivity page = screens.show(WebViewActivity.class, new Intent(screens.app, WebViewActivity.class)
                .putExtra("url", "http://mall.example/product.html?iid=" + product.id));
        WebView view = ((HBWebView) page.findViewById(R.id.activity_webview)).getRefreshableView();
        HybridBridge bridge = (HybridBridge) shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge");
        // tradeConfirm takes the product id as cart_id and one item as nums.
        bridge.sendMessage("{\"id\":1,\"target\":\"tradeConfirm\",\"data\":{\"cart_id\":\"" + product.id
                + "\",\"nums\":\"1\"}}");
        // Runs the main looper's queued tasks so the bridge handles the message and starts the
        // checkout before it is followed.
        shadowOf(Looper.getMainLooper()).idle();
        return screens.follow(page, PayNewActivity.class);
    }

    /** The product bought and 立即付款 tapped by a credit user: the SMS check's dialog shows. */
    private PayNewActivity payByCredit(Product product) throws Exception {
        PayNewActivity checkout = buy(product);
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains(product.title));
        // With a credit user, tapping pay brings up the SMS dialog instead of paying at once.
        PayScreens.tap(checkout, R.id.btn_pay_order);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneVerifyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return checkout;
    }

    @Test
    public void checkOutAProductFromItsPage() throws Exception {
        User user = shopper(true);
        Product product = screens.server.getStore().products.get(0);
        PayNewActivity checkout = buy(product);
        // Freight is 0 from 99_00 up and 10_00 below that: a 59_00 product has freight 10_00 and a
        // total of ¥ followed by Money.plain(69_00).
        long freight = product.price >= 99_00 ? 0 : 10_00;
        String total = "¥" + standin.Money.plain(product.price + freight);
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains(product.title));
        assertTrue(PayScreens.texts(checkout).contains("收货人：张三 " + user.tel));
        // The shipping line reads 已包邮 when shipping is free and shows the free-shipping threshold
        // otherwise.
        assertEquals(freight == 0 ? "已包邮" : "满99.00元包邮",
                ((android.widget.TextView) checkout.findViewById(R.id.tv_shipping_info)).getText().toString());
        assertEquals(total, ((android.widget.TextView) checkout.findViewById(R.id.tv_total_money)).getText().toString());
    }

    @Test
    public void payByCreditWithTheSmsCode() throws Exception {
        User user = shopper(true);
        Product product = screens.server.getStore().products.get(0);
        PayNewActivity checkout = payByCredit(product);
        PhoneVerifyDialog sms = (PhoneVerifyDialog) ShadowDialog.getLatestDialog();
        EditText field = (EditText) sms.findViewById(R.id.edit_text);
        // Always a wrong code: 111111 if the real one is 000000, and 000000 otherwise.
        field.setText("000000".equals(code(user)) ? "111111" : "000000");
        StandIn.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves the newest order waiting for payment.
        assertEquals(Order.WAIT_PAY, screens.server.getStore().orders.of(screens.server.getStore(), user).get(0).state);

        // Six delete key events remove the wrong digits before the real code is typed.
        for (int i = 0; i < 6; i++) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        field.setText(code(user));
        // The right code pays the order, after which the checkout offers 查看订单.
        StandIn.waitFor(() -> screens.server.getStore().orders.of(screens.server.getStore(), user).get(0).state == Order.PAID);
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains("查看订单"));
    }

    @Test
    public void noAddressAsksForOne() throws Exception {
        User user = shopper(false);
        Product product = screens.server.getStore().products.get(1);
        PayNewActivity checkout = buy(product);
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains(product.title));
        PayScreens.tap(checkout, R.id.btn_pay_order);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The alert's message is the app's no-address string.
        assertTrue(StandIn.visibleTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains(checkout.getString(R.string.dialog_message_no_address)));
        // No trade exists for the user, so paying stopped before the order was submitted.
        assertEquals(0, screens.server.getStore().trades.tradesById.values().stream()
                .filter(t -> t.uid == user.uid).count());
    }

    /** The detail of an order checked out names the consignee and address it was checked out with. */
    @Test
    public void theOrdersDetailNamesItsConsignee() throws Exception {
        User user = shopper(true);
        Product product = screens.server.getStore().products.get(4);
        payByCredit(product);
        Order order = screens.server.getStore().orders.of(screens.server.getStore(), user).get(0);
        OrderDetailActivity detail = screens.open("beidai://bb/trade/order_detail?oid=" + order.id,
                OrderDetailActivity.class);
        StandIn.waitFor(() -> PayScreens.texts(detail).contains("收货人：张三 " + user.tel));
        assertTrue(PayScreens.texts(detail).contains("北京市北京市东城区幸福路1号"));
    }

    /** An overseas product first asks for the buyer's real name: a wrong ID number is refused. */
    @Test
    public void anOverseasProductAsksForTheBuyersRealName() throws Exception {
        User user = shopper(true);
        // Takes the first product marked overseas; get fails the test if the store has none.
        Product product = screens.server.getStore().products.stream().filter(p -> p.overseas).findFirst().get();
        PayNewActivity checkout = buy(product);
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains(product.title));
        PayScreens.tap(checkout, R.id.btn_pay_order);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) auth.findViewById(R.id.name)).setText("王芳");
        ((EditText) auth.findViewById(R.id.id)).setText("110101199003071234");
        // The two ID numbers differ only in their last digit. This one is refused with a toast,
        // the dialog stays open and no number is stored on the user.
        auth.findViewById(R.id.confirm).performClick();
        StandIn.waitFor(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(auth.isShowing() && user.cardAuthNumber == null);

        ((EditText) auth.findViewById(R.id.id)).setText("110101199003071233");
        // With the other last digit the number is accepted: the dialog closes, the SMS check shows
        // and an order for the product exists.
        auth.findViewById(R.id.confirm).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneVerifyDialog);
        assertTrue(!auth.isShowing());
        assertEquals(product, screens.server.getStore().orders.of(screens.server.getStore(), user).get(0).product);
    }

    /**
     * Paying in instalments: the checkout's 分期 row opens the term screen, the term chosen there
     * comes back and is the one the trade is paid in, and the order keeps it, each term's payment
     * as the term screen showed it, fee included.
     */
    @Test
    public void payInTheTermChosenAtCheckout() throws Exception {
        User user = shopper(true);
        Product product = screens.server.getStore().products.get(0);
        PayNewActivity checkout = buy(product);
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains(product.title));
        // 修改分期 opens the term screen from the checkout.
        PayScreens.tapText(checkout.getWindow().getDecorView(), "修改分期");
        TermSelectDetailActivity terms = screens.follow(checkout, TermSelectDetailActivity.class);
        // A row ending in " x 3期" is the three-term option, with its per-term amount in front of
        // it.
        StandIn.waitFor(() -> PayScreens.texts(terms).stream().anyMatch(t -> t.endsWith(" x 3期")));
        String row = PayScreens.texts(terms).stream().filter(t -> t.endsWith(" x 3期")).findFirst().get();
        PayScreens.tapText(terms.getWindow().getDecorView(), row);
        PayScreens.tap(terms, com.calnerex.beidai.R.id.tv_sure);
        // The term screen's result is handed to the checkout by hand, because Robolectric does not
        // deliver it.
        shadowOf(checkout).receiveResult(terms.getIntent(), shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
        // The amount lies between the first character and " x": for a row of one sign followed by
        // 12.34 x 3期, perTerm is 12.34.
        String perTerm = row.substring(1, row.indexOf(" x"));
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains("3期，每期￥" + perTerm));

        PayScreens.tap(checkout, R.id.btn_pay_order);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneVerifyDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText(code(user));
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains("查看订单"));
        Order order = screens.server.getStore().orders.of(screens.server.getStore(), user).get(0);
        // The per-term amount goes back to hundredths: 12.34 gives 1234, with Math.round keeping a
        // product that lands just below a whole number from being cut short.
        String each = "每期¥" + standin.Money.grouped(Math.round(Double.parseDouble(perTerm) * 100));
        OrderListActivity list = screens.open("beidai://bb/trade/order_list", OrderListActivity.class);
        // The order list shows the order's terms and the same per-term amount side by side.
        StandIn.waitFor(() -> java.util.Collections.indexOfSubList(PayScreens.texts(list),
                java.util.Arrays.asList("分3期", each)) >= 0);
        OrderDetailActivity detail = screens.open("beidai://bb/trade/order_detail?oid=" + order.id,
                OrderDetailActivity.class);
        StandIn.waitFor(() -> PayScreens.texts(detail).contains("3期，" + each));
    }

    /**
     * WeChat Pay: a payment cancelled in WeChat, whose screens cover the checkout until its answer
     * has come, leaves the order to pay and shows the pay error page with its rows, where paying
     * again reaches WeChat and goes through once WeChat's side has paid it.
     */
    @Test
    public void payByWechatAfterACancelledTry() throws Exception {
        User user = shopper(true);
        screens.installWechat();
        Product product = screens.server.getStore().products.get(2);
        PayNewActivity checkout = buy(product);
        View root = checkout.getWindow().getDecorView();
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains(product.title));
        PayScreens.tapText(root, "微信支付");
        PayScreens.tap(checkout, R.id.btn_pay_order);
        // The PayReq the checkout sent to WeChat, which is answered below.
        PayReq request = screens.wechatPayRequest();
        screens.cover(checkout);
        // WXPayEntryActivity receives WeChat's answer, here a user cancel of that request.
        screens.show(WXPayEntryActivity.class, screens.wechatPays(request, BaseResp.ErrCode.ERR_USER_CANCEL));
        // While the checkout is covered, the error page is only looked up by tag; shown() finds it
        // visible only after uncover.
        StandIn.waitFor(() -> checkout.getSupportFragmentManager()
                .findFragmentByTag(PayErrorNewFragment.class.getName()) != null);
        screens.uncover(checkout);
        StandIn.waitFor(() -> shown(checkout, PayErrorNewFragment.class) != null);
        Order order = screens.server.getStore().orders.of(screens.server.getStore(), user).get(0);
        // The cancelled payment leaves the order waiting for payment.
        assertEquals(Order.WAIT_PAY, order.state);

        PayScreens.tapText(root, "微信支付");
        // Paying again uses the error page's own pay button, not the checkout's.
        shown(checkout, PayErrorNewFragment.class).getView().findViewById(R.id.btn_pay_order).performClick();
        // WeChat answers the new request with success.
        screens.show(WXPayEntryActivity.class, screens.wechatPays(screens.wechatPayRequest(), BaseResp.ErrCode.ERR_OK));
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains("查看订单"));
        assertEquals(Order.PAID, order.state);
        PayScreens.tapText(root, "查看订单");
        OrderListActivity orders = screens.follow(checkout, OrderListActivity.class);
        // indexOf > 0 needs some text in front of the title, which is checked below as the order's
        // state.
        StandIn.waitFor(() -> shownTab(orders) != null && StandIn.visibleTexts(shownTab(orders)).indexOf(product.title) > 0);
        List<String> texts = StandIn.visibleTexts(shownTab(orders));
        // The state label comes just before the product's title in the order's row.
        assertEquals(order.stateText(), texts.get(texts.indexOf(product.title) - 1));
    }

    /** The page of the order tab shown; the pager keeps the next tab's page too, with older orders. */
    private static View shownTab(OrderListActivity orders) {
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            // The pager keeps more than one tab's fragment with a view; only the one whose
            // user-visible hint is set is the tab on screen.
            if (fragment instanceof OrderListFragment && fragment.getUserVisibleHint() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * The instalment screen, opened for the checkout's trade as its callers open it: the first
     * time its pay password dialog sets the password, then the checkout pays in the term chosen.
     */
    @Test
    public void theTermScreenSetsThePayPasswordThenPays() throws Exception {
        User user = shopper(true);
        Product product = screens.server.getStore().products.get(0);
        PayNewActivity checkout = payByCredit(product);
        Trades.Trade trade = checkedOut(user);

        BdPayTermSelectActivity terms = agreedTermScreen(checkout, product, trade);
        // Typed twice: once to set the new pay password and once to confirm it.
        PayScreens.typePayPassword(terms, "135790");
        PayScreens.typePayPassword(terms, "135790");
        // The payment goes on in 6 terms, the term_num the screen was opened with, and asks for
        // the SMS code.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneVerifyDialog && trade.terms == 6);
        assertEquals("135790", screens.server.getStore().trades.account(user).payPassword);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText(code(user));
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains("查看订单"));
        assertTrue(trade.isPaid());
    }

    /**
     * The server refuses the new pay password (one was set meanwhile): closing the dialog then
     * cancels the payment instead of paying as if the password were set.
     */
    @Test
    public void theTermScreenDoesNotPayWhenThePayPasswordIsRefused() throws Exception {
        User user = shopper(true);
        Product product = screens.server.getStore().products.get(0);
        PayNewActivity checkout = payByCredit(product);
        Trades.Trade trade = checkedOut(user);
        // Kept to check that the refused password leaves the trade's terms unchanged.
        int termsBefore = trade.terms;

        BdPayTermSelectActivity terms = agreedTermScreen(checkout, product, trade);
        PayScreens.typePayPassword(terms, "135790");
        // A password is set in the store between the two entries, so the entry confirmed next is
        // refused.
        synchronized (screens.server.getStore()) {
            screens.server.getStore().trades.account(user).payPassword = "246810";
        }
        View dialog = PayScreens.typePayPassword(terms, "135790");
        StandIn.waitFor(() -> "支付密码已设置".equals(ShadowToast.getTextOfLatestToast()));
        // Closing the dialog after the refusal finishes the term screen without paying.
        dialog.findViewById(R.id.close).performClick();
        StandIn.waitFor(terms::isFinishing);
        assertEquals(termsBefore, trade.terms);
        assertEquals("246810", screens.server.getStore().trades.account(user).payPassword);
    }

    /** The instalment screen for the checkout's trade, its terms agreed to. */
    private BdPayTermSelectActivity agreedTermScreen(PayNewActivity checkout, Product product, Trades.Trade trade)
            throws Exception {
        // The term screen is given the checkout to pay through before it opens.
        BdPayTermSelectActivity.setPayActivity(checkout);
        BdPayTermSelectActivity terms = screens.show(BdPayTermSelectActivity.class,
                new Intent(screens.app, BdPayTermSelectActivity.class).putExtra("amount", (int) trade.total)
                        .putExtra("cart_ids", String.valueOf(product.id)).putExtra("term_num", 6));
        // The screen is ready once its agreement text shows; tv_sure then agrees to the terms.
        StandIn.waitFor(() -> PayScreens.texts(terms).contains("同意《分期服务协议》"));
        PayScreens.tap(terms, R.id.tv_sure);
        return terms;
    }

    /** The fund pay screen asks for the pay password set before and refuses a wrong one. */
    @Test
    public void theFundScreenRefusesAWrongPayPassword() throws Exception {
        User user = shopper(false);
        synchronized (screens.server.getStore()) {
            // A balance of 500_00 covers the 300_00 the screen asks for.
            user.balance = 500_00;
            screens.server.getStore().trades.account(user).payPassword = "246810";
        }
        BzbConfirmActivity fund = screens.show(BzbConfirmActivity.class, new Intent(screens.app,
                BzbConfirmActivity.class).putExtra("amount", 300_00).putExtra("trade_info", "8"));
        StandIn.waitFor(() -> PayScreens.texts(fund).contains("¥300.00"));
        PayScreens.tap(fund, R.id.btn_confirm);
        View dialog = PayScreens.typePayPassword(fund, "135790");
        // After one wrong entry the count is 1 and the dialog says 4 tries are left.
        StandIn.waitFor(() -> PayScreens.texts(dialog).contains("密码输入错误，还剩 4次 输入机会"));
        assertEquals(1, screens.server.getStore().trades.account(user).wrongPasswords);
    }

    /**
     * Alipay's WAP cashier, in the pay page the checkout opens: paid there, it returns to the
     * app's success address and the checkout shows the order paid.
     */
    @Test
    public void payOnAlipaysWapPage() throws Exception {
        shopper(true);
        Product product = screens.server.getStore().products.get(3);
        PayNewActivity checkout = buy(product);
        View root = checkout.getWindow().getDecorView();
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains(product.title));
        PayScreens.tapText(root, "更多支付方式");
        PayScreens.tapText(root, "支付宝网页支付");
        PayScreens.tap(checkout, R.id.btn_pay_order);
        PayWebActivity cashier = screens.follow(checkout, PayWebActivity.class);
        WebView page = cashier.findViewById(R.id.alipay_webview);
        // The host shows that the WAP cashier loaded, and its tid parameter names the trade to
        // mark paid below.
        Uri address = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("alipay.pay.example", address.getHost());

        // Alipay's side: paid there, its page goes back to the app's success address
        screens.server.getStore().trades.alipayWapPaid(address.getQueryParameter("tid"));
        // Calls the WebView client as if the page had started loading the success address, after
        // which the cashier finishes at once.
        shadowOf(page).getWebViewClient().onPageStarted(page,
                (String) screens.server.getStore().appConfig.get("alipay_wap_success_url"), null);
        assertTrue(cashier.isFinishing());
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains("查看订单"));
    }

    /**
     * Asking a WeChat friend to pay: the page shows the product and the amount and sends its link
     * to WeChat; leaving it unpaid shows the pay error page.
     */
    @Test
    public void askAWechatFriendToPay() throws Exception {
        User user = shopper(true);
        screens.installWechat();
        Product product = screens.server.getStore().products.get(1);
        PayNewActivity checkout = buy(product);
        StandIn.waitFor(() -> PayScreens.texts(checkout).contains(product.title));
        PayScreens.tapText(checkout.getWindow().getDecorView(), "找微信好友代付");
        PayScreens.tap(checkout, R.id.btn_pay_order);
        WXOtherPayActivity friend = screens.follow(checkout, WXOtherPayActivity.class);
        Trades.Trade trade = checkedOut(user);
        // The friend page shows the title and the trade's total as one text.
        assertTrue(PayScreens.texts(friend).contains(product.title + " ¥" + standin.Money.plain(trade.total)));
        PayScreens.tap(friend, R.id.btn_weixin_otherpay_pay);
        // Tapping pay starts an activity in WeChat's package, com.tencent.mm.
        assertEquals("com.tencent.mm", shadowOf(screens.app).getNextStartedActivity().getComponent().getPackageName());

        // Going back without the friend paying shows the checkout's pay error page, and the order
        // stays waiting for payment.
        friend.onBackPressed();
        StandIn.waitFor(() -> shown(checkout, PayErrorNewFragment.class) != null);
        assertEquals(Order.WAIT_PAY, trade.orders.get(0).state);
    }

    /** The checkout's page of the class, when it shows. */
    private static Fragment shown(PayNewActivity checkout, Class<?> page) {
        Fragment fragment = checkout.getSupportFragmentManager().findFragmentByTag(page.getName());
        // Null when the fragment is absent, or added but not visible.
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    /** The trade the checkout made: its order is the user's newest. */
    private Trades.Trade checkedOut(User user) {
        // The user's newest order, which is the one just checked out.
        Order order = screens.server.getStore().orders.of(screens.server.getStore(), user).get(0);
        // get fails the test if no trade holds the order.
        return screens.server.getStore().trades.tradesById.values().stream()
                .filter(t -> t.orders.contains(order)).findFirst().get();
    }

    private String code(User user) {
        // The last SMS code the store sent to the user's phone, which the SMS dialog takes.
        return screens.server.getStore().logins.lastSmsCode(user.tel);
    }
}
