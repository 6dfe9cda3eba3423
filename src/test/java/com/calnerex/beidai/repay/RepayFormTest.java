/*
 * Walks the repay form from the bills-due screen for a borrower who owes 545.00 on the first term.
 * The form lists the saved card and other ways to pay, and paying by card runs through a code
 * dialog whose code is read back from the server's store. The helpers repayTheBillDue,
 * askForTheCode and typeCode are called in that order, each acting on the screen or dialog the
 * previous one left open. The paying tests check the loan's paidTerms in the store, not only what
 * the screens show.
 */
package com.calnerex.beidai.repay;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.borrow.AddReceiptAccountActivity;
import com.calnerex.beidai.borrow.ResultActivity;
import com.calnerex.beidai.web.PageEngine;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.minebex.compat.WebViewActivity;

import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.User;

import static com.calnerex.beidai.repay.RepayScreens.tapRow;
import static com.calnerex.beidai.repay.RepayScreens.texts;
import static com.calnerex.beidai.repay.RepayScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The repay form: paying the bill due by bank card with an SMS code, by WeChat or Alipay, and
 * paying an early repayment, then its records.
 */
@RunWith(RobolectricTestRunner.class)
public class RepayFormTest {

    private RepayScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new RepayScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** Taps repay on the bills due and shows the repay form it opens. */
    private RepayActivity repayTheBillDue() throws Exception {
        // Waiting for the first term's 545.00 before tapping makes the button act on loaded data.
        RepayHomeActivity repayHome = screens.open("beidai://bbd/repay/home", RepayHomeActivity.class);
        waitForText(repayHome, "545.00");
        repayHome.findViewById(R.id.btn_repay).performClick();
        RepayActivity form = screens.follow(repayHome, RepayActivity.class);
        waitForText(form, "545.00");
        return form;
    }

    /** Confirms with the chosen bank card, waits for the code dialog; returns the code sent. */
    private String askForTheCode(RepayActivity form, User user) throws Exception {
        form.findViewById(R.id.btn_ensure).performClick();
        // The dialog appears only after a round trip, so the wait lasts until it is both showing
        // and has its code field.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_text) != null);
        // The code comes from the server's record of the last SMS to this phone, which is the one
        // the confirm just sent.
        return screens.server.getStore().lending.lastSmsCode(user.tel);
    }

    /**
     * No confirm tap follows typing; the tests expect the form to go on to the result or show an
     * error from the typed code alone.
     */
    private static void typeCode(String code) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText(code);
    }

    @Test
    public void payTheBillDueByBankCardWithTheSmsCode() throws Exception {
        User user = screens.borrowerWithLoan(5);
        RepayActivity form = repayTheBillDue();
        // The card row shows the bank and 3445, the last four digits of RepayScreens.CARD.
        assertTrue(texts(form).containsAll(java.util.Arrays.asList("工商银行(尾号3445)", "微信支付", "支付宝", "新增银行卡还款")));
        tapRow(form, R.id.recyclerview, "新增银行卡还款");
        // The add-card tap only starts another screen; next consumes that intent, so the form
        // stays current and the payment below still uses the saved card.
        Intent addCard = screens.next(form);
        assertEquals(AddReceiptAccountActivity.class.getName(), addCard.getComponent().getClassName());
        assertEquals("添加还款账户", addCard.getStringExtra("title"));

        typeCode(askForTheCode(form, user));
        ResultActivity result = screens.follow(form, ResultActivity.class);
        assertEquals("repay", result.getIntent().getStringExtra("type"));
        // Paying the first term moves paidTerms from 0 to 1 in the store.
        assertEquals(1, user.loans.get(0).paidTerms);
        waitForText(result, "还款成功");
        assertTrue(texts(result).contains("已从工商银行(尾号3445)扣款"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndNothingIsPaid() throws Exception {
        User user = screens.borrowerWithLoan(5);
        RepayActivity form = repayTheBillDue();
        String right = askForTheCode(form, user);
        Dialog codeDialog = ShadowDialog.getLatestDialog();

        // Whatever the right code is, this picks a six-digit code that differs from it.
        typeCode(right.equals("000000") ? "111111" : "000000");
        StandIn.waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codeDialog.isShowing());
        assertFalse(form.isFinishing());
        assertEquals(0, user.loans.get(0).paidTerms);
    }

    @Test
    public void payByWechatOnlyWhenItIsInstalledOrByAlipay() throws Exception {
        User user = screens.borrowerWithLoan(5);
        // without a card no way is chosen at first: tapping one lets the user confirm
        screens.server.getStore().lending.cardsOf(user).clear();
        RepayActivity form = repayTheBillDue();
        assertFalse(form.findViewById(R.id.btn_ensure).isEnabled());

        tapRow(form, R.id.recyclerview, "微信支付");
        assertTrue(form.findViewById(R.id.btn_ensure).isEnabled());
        form.findViewById(R.id.btn_ensure).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        // Without the package, the form only shows a toast and starts nothing.
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // The form finds WeChat by the package name com.tencent.mm, which is registered here with
        // the shadow package manager.
        shadowOf(screens.app.getPackageManager()).installPackage(wechat);
        form.findViewById(R.id.btn_ensure).performClick();
        Intent page = screens.next(form);
        assertTrue(page.getStringExtra("url").startsWith("https://weixin.pay.example/cashier?repay_id="));
        seeTheCashier(page);

        tapRow(form, R.id.recyclerview, "支付宝");
        form.findViewById(R.id.btn_ensure).performClick();
        page = screens.next(form);
        assertTrue(page.getStringExtra("url").startsWith("https://alipay.pay.example/cashier?repay_id="));
        seeTheCashier(page);
    }

    /** Shows the cashier page the form opened, loaded from the stand-in as the engine would. */
    private void seeTheCashier(Intent page) throws Exception {
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity cashier = screens.show(WebViewActivity.class, page);
        // The page loads in the WebView held inside the HBWebView, so its last loaded URL is read
        // from there.
        WebView view = ((HBWebView) cashier.findViewById(R.id.activity_webview)).getRefreshableView();
        // PageEngine.show renders that URL into a jsoup Document so the test can read the page's
        // text.
        Document shown = PageEngine.show(view, shadowOf(view).getLastLoadedUrl());
        assertEquals("收银台", cashier.getCenterTitle());
        // The page text serves as the failure message, to show what was rendered.
        assertTrue(shown.text(), shown.text().contains("还款金额 ¥545.00"));
    }

    @Test
    public void payAnEarlyRepaymentThenSeeItsRecords() throws Exception {
        User user = screens.borrowerWithLoan(5);
        String orderId = screens.orderId(user);
        OrderDetailActivity detail = screens.open("beidai://bbd/repay/order_detail?order_id=" + orderId,
                OrderDetailActivity.class);
        waitForText(detail, "545.00");
        // The first term alone totals 545.00; adding the second, 500.00 of principal plus a 5.00
        // fee, gives 1050.00.
        tapRow(detail, R.id.list, "545.00");
        StandIn.waitFor(() -> texts(detail).contains("共545.00元"));
        tapRow(detail, R.id.list, "505.00");
        StandIn.waitFor(() -> texts(detail).contains("共1050.00元"));
        detail.findViewById(R.id.btn_apply).performClick();
        RepayActivity form = screens.follow(detail, RepayActivity.class);
        waitForText(form, "1050.00");

        typeCode(askForTheCode(form, user));
        screens.follow(form, ResultActivity.class);
        // Both selected terms are paid, so paidTerms reaches 2.
        assertEquals(2, user.loans.get(0).paidTerms);

        RepayDetailActivity records = screens.open("beidai://bbd/repay/repay_detail?order_id=" + orderId,
                RepayDetailActivity.class);
        // The record is labelled with today's date in the default time zone, so the expected text
        // is built the same way.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        waitForText(records, today + " 第2期");
        assertTrue(texts(records).contains("505.00"));
        tapRow(records, R.id.lv_repay_record, today + " 第2期");
        // The 505.00 paid on the second term splits into 500.00 of principal and no interest,
        // since early repayment waives it.
        waitForText(records, "本金 500.00元");
        assertTrue(texts(records).contains("利息 0.00元"));
    }
}
