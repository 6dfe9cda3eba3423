/*
 * Runs the checkout screen for submitting an order, paying again after an error, paying an
 * existing trade, and showing the paid result. Routes arriving in the "router_target" extra, or a
 * saved instance state, pick a pageType, and showPageWithArgs shows the matching fragment or
 * starts a request. The TradeNewManager in payProcessor holds the shared order state in tradeInfo
 * and sends every request. Its answers all return to processListener, which copies amounts into
 * tradeInfo, switches pages and opens dialogs. A separate SMS or image code dialog verifies
 * balance payments before the trade is created.
 */
package com.valsaro.minebex.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.dialog.HBAlertDialog;
import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.CurrentPageTracker;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.dialog.SingleButtonDialogBuilder;
import com.valsaro.minebex.event.PayRefreshEvent;
import com.valsaro.minebex.event.TradeRefreshEvent;
import com.valsaro.minebex.hbhotplugui.event.HotPlugEvents;
import com.valsaro.minebex.hybrid.HybridActionClosePoplayerForPay;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.CartItem;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.model.ConfirmPayPop;
import com.valsaro.minebex.model.ConfirmResult;
import com.valsaro.minebex.model.Coupon;
import com.valsaro.minebex.model.ExpensesInfo;
import com.valsaro.minebex.model.MSItem;
import com.valsaro.minebex.model.NotificationModel;
import com.valsaro.minebex.model.SingleButtonModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.pay.manager.TradeNewManager;
import com.valsaro.minebex.pay.model.PayListModel;
import com.valsaro.minebex.pay.model.TradeCreateExtModel;
import com.valsaro.minebex.pay.model.TradeCreateResult;
import com.valsaro.minebex.push.PushController;
import com.valsaro.minebex.trade.model.AdditionalInfo;
import com.valsaro.minebex.trade.model.PayAdditionalParams;
import com.valsaro.minebex.trade.model.PayResult;
import com.valsaro.minebex.trade.model.ProcessResult;
import com.valsaro.minebex.trade.pay.TradeResultHolder;
import com.valsaro.minebex.trade.request.SendBalanceCodeRequest;
import com.valsaro.minebex.trade.request.VerifyBalanceCodeRequest;
import com.valsaro.minebex.trade.support.TradeInvoker;
import com.valsaro.minebex.trade.support.TradeRouter;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.FragmentSwitcher;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.utils.alarmmannager.unpay.UnpayAlarmManager;
import com.valsaro.minebex.views.CustomImageView;
import com.valsaro.minebex.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each of these five route paths is matched again in onCreate against the "router_target" extra to
 * pick the starting page; any other value falls back to the int extra "pay_fragment".
 */
@Router(bundleName = "Core", isPublic = false, login = true, value = {"bb/trade/pay", "bb/trade/pay_right_now", "bb/trade/pay_success", "bb/trade/pay_fail", "bb/pintuan/pay_result"})
public class PayNewActivity extends BaseActivity {

    // Holds tradeInfo, the order state read and written by every handler in this activity; its
    // asynchronous results come back only through processListener, which onCreate registers. The
    // field is final, but tradeInfo itself is replaced when a saved error page is restored.
    public final TradeNewManager payProcessor = new TradeNewManager();
    // Any value other than -1 makes back on the error page finish directly without the give-up
    // prompt; the value 1 also turns the success page into a toast, a finish and a PayIdCardEvent.
    public int memberEnterType = -1;   // 会员进入的来源，1 为从会员开卡页面进入
    // Filled from mExpensesV2 by a confirm result and from mExpenses by a process result;
    // whichever answer arrived last wins.
    public ArrayList<ExpensesInfo> expenses; // 订单费用详情
    // Fragments are tagged with their class name, so getCurrentTag is compared against class names
    // here and in onPreFinish, updatePayList and syncPayMethod.
    public FragmentSwitcher pageManager; // 收银台页面管理器
    // Built by applyConfirmResult: usable coupons first (status 4 when they carry a tip), then the
    // unavailable ones marked status 3; null until the first confirm succeeds.
    public ArrayList<Coupon> coupons; // 优惠券列表
    // Stays null until a confirm answer succeeds, so getCartItems returns null and
    // getNeedCardStatus returns 0 before then.
    public ConfirmResult confirmResult;  // 确认订单数据
    private String mSource; // the page that sent the buyer to checkout (extra "source"), for the H5 order count
    // Set in onCreate and again by showPageWithArgs for pages 2 and 3, then saved in
    // onSaveInstanceState. loadTradeInfo uses it to choose between a confirm and a process
    // request, and the process answer uses it to choose the error page or the pay-again page.
    private int pageType; // 收银台页面类型 1 提交订单 2 支付错误 3 立即支付 4 支付成功 10 拼团支付结果
    // Created in onCreate before any request starts, because the pay (3) and status (4) branches
    // below dereference it without a null check.
    private PayStatusNewDialog payStatusDialog; // 支付后轮询订单状态对话框
    // One callback serves every manager request: result.type names the request (by its log text 10
    // shipping check, 1 create, 2 update, 3 pay, 8 process, 9 balance pay, 4 status) and
    // result.status 0 means success. Every branch except 4 first dismisses the loading dialog
    // opened when that request began.
    private TradeNewManager.PayStateListener processListener = new TradeNewManager.PayStateListener() {
        @Override
        public void onPayState(TradeResultHolder result) {
            switch (result.type) {
                case 10:
                    dismissLoadingDialog();
                    ConfirmResult r = (ConfirmResult) result.data;
                    // A usable confirm answer updates tradeInfo and coupons before the pay list is
                    // refreshed, so the list is drawn against the new amounts.
                    if (result.status == 0 && r != null) {
                        Logger.log("PayActivity", "shipping check success");
                        applyConfirmResult(r);
                        updatePayList(result.payList);
                    } else {
                        // A rejected confirm copies the balance, points and coupon of the last
                        // accepted confirm back into tradeInfo, so the rejected choice does not
                        // stay in the order state for the next request.
                        if (confirmResult != null) {
                            payProcessor.tradeInfo.usedCashBalance = confirmResult.mUsedCashBalance;
                            payProcessor.tradeInfo.usedPointFee = confirmResult.mUsedPointFee;
                            payProcessor.tradeInfo.couponId = confirmResult.mCouponId;
                        }
                        // firstNoticePending starts true, so only the first failed confirm shows a
                        // blocking dialog whose button closes the checkout; every later failure
                        // just refreshes the pay list and toasts the message.
                        if (!firstNoticePending.booleanValue()) {
                            updatePayList(result.payList);
                            ToastUtils.show(result.message);
                        } else {
                            SingleButtonModel model = new SingleButtonModel();
                            model.mDialogTitle = result.message;
                            model.mStrBottomButton = "我知道了";
                            SingleButtonDialogBuilder dialogBuilder = new SingleButtonDialogBuilder();
                            final Dialog dialog = dialogBuilder.create(PayNewActivity.this, model);
                            dialogBuilder.bottomButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.show();
                            // Cleared once the blocking dialog has been shown, so later failures
                            // take the toast path.
                            firstNoticePending = false;
                        }
                    }
                    break;
                case 1:
                    dismissLoadingDialog();
                    if (result.status == 0) {
                        TradeCreateResult tradeCreateResult = (TradeCreateResult)result.data;
                        payProcessor.tradeInfo.createTime = TimeUtil.getCurrentTime(0L);
                        Logger.log("PayActivity", "trade create success, " + payProcessor.tradeInfo.tradeId);

                        // Schedules the unpaid reminder with id 1 after 20 * 60 * 1000 = 1,200,000
                        // ms, i.e. 20 minutes; the hasAlarm check keeps a second order from
                        // pushing an existing reminder further out.
                        if (!UnpayAlarmManager.hasAlarm(1)){
                            UnpayAlarmManager.setAlarm(1, NotificationModel.buildUnpayNotification(), 20 * 60 * 1000L);
                        }

                        // The trade was created, so payment starts at once; its answer comes back
                        // as type 3.
                        payTrade();

                        // Both analytics events are counted by totalPayment; the H5 volume event
                        // is only sent when a "source" extra came with the submit page.
                        if (MinebexApp.isRecentlyActive()) {
                            MobclickAgent.onEvent(PayNewActivity.this, "kNotifyOrder", MinebexApp.sessionId);
                        }
                        if (!TextUtils.isEmpty(mSource)){
                            // H5 支付下单量
                            Map<String, String> attributes = new HashMap<>(1);
                            attributes.put("source", mSource);
                            MobclickAgent.onEventValue(PayNewActivity.this, "kH5PayVolume", attributes, payProcessor.tradeInfo.totalPayment);
                        }

                    } else if (result.status == 7) {
                        TradeCreateResult tradeCreateResult = (TradeCreateResult)result.data;
                        // The controller's view inside this dialog gets its data from mExtData;
                        // see showNameAuthDialog.
                        showNameAuthDialog(tradeCreateResult.mExtData);
                    } else if (result.status == 4){
                        TradeCreateResult tradeCreateResult = (TradeCreateResult)result.data;
                        showPayFailure(getString(R.string.order_create_fail), tradeCreateResult.message, tradeCreateResult.mMSItems);
                    } else if (result.status == 6){
                        TradeCreateResult tradeCreateResult = (TradeCreateResult)result.data;
                        showPayFailureNoShipping(getString(R.string.order_create_fail), tradeCreateResult.message, tradeCreateResult.mMSItems);
                    } else if (result.status == 8) {
                        TradeCreateResult tradeCreateResult = (TradeCreateResult) result.data;
                        // Confirming in this dialog sets overseaConfirmed to 1 and resubmits the
                        // trade; see showOverseaConfirmDialog.
                        showOverseaConfirmDialog(tradeCreateResult.mExtData);
                    } else if (result.status == 5) {
                        TradeCreateResult tradeCreateResult = (TradeCreateResult) result.data;
                        int waitTime = 5; // 默认等待5秒
                        try {
                            // The wait in seconds is the text after the first colon of data, e.g.
                            // "wait:12" gives 12. With no colon, indexOf returns -1 and the whole
                            // string is parsed. A failed parse or null data is thrown in debug
                            // builds and only reported otherwise, where the 5-second default
                            // stays.
                            waitTime = Integer.parseInt(tradeCreateResult.data.substring(tradeCreateResult.data.indexOf(":") + 1));
                        } catch (Exception e) {
                            if (Logger.DEBUG) {
                                throw new RuntimeException("can not wait for " + tradeCreateResult.data);
                            } else {
                                MobclickAgent.reportError(PayNewActivity.this, "can not wait for " + tradeCreateResult.data);
                            }
                        }

                        // Shows the server message with a countdown of waitTime seconds taken from
                        // the parse above.
                        LoadingDialog dialog = new LoadingDialog(PayNewActivity.this, R.style.LoadingDialogTheme, tradeCreateResult.message);
                        dialog.setCountdown(waitTime);
                        dialog.show();
                    } else if (result.status == 1000) {
                        // Status 1000 is the create answer for an order without a delivery
                        // address.
                        new HBAlertDialog.AlertDialogBuilder(mContext).setMessage(R.string.dialog_title_notice)
                                .setTitle(R.string.dialog_message_no_address)
                                .setNegativeButton(R.string.dialog_btn_cancel, null)
                                .setPositiveButton(R.string.dialog_button_new_address, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    } else {
                        ToastUtils.show(result.message);
                    }
                    break;
                case 2:
                    dismissLoadingDialog();
                    // A successful update may carry a card suggestion, kept in tradeInfo for the
                    // success page, before payment starts as in the create branch.
                    if (result.status == 0) {
                        Logger.log("PayActivity", "trade update success, " + payProcessor.tradeInfo.tradeId);
                        if(result.data instanceof TradeCreateResult){
                            TradeCreateResult tradeCreateResult = (TradeCreateResult)result.data;
                            payProcessor.tradeInfo.cardSuggestion = tradeCreateResult.mCardSuggestion;
                        }
                        payTrade();
                    } else {
                        // A failed update ends the checkout: after the dialog the order list opens
                        // on tab 3 with from_pay set, and this activity finishes.
                        final Intent orderIntent = TradeRouter.routerTargetIntent(PayNewActivity.this);
                        orderIntent.putExtra("from_pay", true);
                        orderIntent.putExtra("tab", 3);
                        showDialogThenOpen(getString(R.string.order_pay_fail), result.message, orderIntent);
                    }
                    break;
                case 3:
                    dismissLoadingDialog();
                    // The pay call was accepted but the trade is not known to be paid yet; the
                    // status dialog shows its checking state until a type 4 answer arrives.
                    if (result.status == 0) {
                        Logger.log("PayActivity", "trade pay success, " + payProcessor.tradeInfo.tradeId);
                        payStatusDialog.showChecking();
                    } else {
                        // 展示接口返回的错误信息
                        if(!TextUtils.isEmpty(result.message))
                            ToastUtils.show(result.message);
                        // Page 2 reloads the trade with processTrade(true); the error fragment
                        // itself appears when that type 8 answer arrives.
                        showPage(2);
                    }
                    break;
                case 8:
                    dismissLoadingDialog();
                    if (result.status == 0) {
                        ProcessResult process = (ProcessResult)result.data;
                        Logger.log("PayActivity", "trade process success");

                        // The process answer replaces the amounts in tradeInfo; realPayment is
                        // written to both realPayment and amount, as applyConfirmResult also does.
                        payProcessor.tradeInfo.realPayment = process.mRealPayment;
                        payProcessor.tradeInfo.amount = process.mRealPayment;
                        payProcessor.tradeInfo.totalPayment = process.mTotalPayment;
                        payProcessor.tradeInfo.usedCashBalance = process.mUsedCashBalance;
                        payProcessor.tradeInfo.tradeActivityInfos = process.mTradeActivityInfos;
                        payProcessor.tradeInfo.cashBalanceCost = process.mCashBalanceCost;
                        payProcessor.tradeInfo.cashBalanceText = process.mCashBalanceText;
                        payProcessor.tradeInfo.payment = process.mPayment;
                        payProcessor.tradeInfo.selectInstallment = process.mSelectInstallment;
                        payProcessor.tradeInfo.selectCreditPayPop = process.mSelectCreditPayPop;
                        payProcessor.tradeInfo.confirmPayPop = process.mConfirmPayPop;
                        expenses = process.mExpenses;

                        // The same process answer feeds two pages: pageType 2 (set by
                        // showPageWithArgs(2)) shows the error fragment, and any other value, such
                        // as 3 from an existing trade, shows the pay-again fragment.
                        if (pageType == 2) {
                            Bundle bundle = new Bundle();
                            putAnalyseTarget(bundle, "bb/trade/pay_fail");
                            pageManager.show(PayErrorNewFragment.class.getName(), bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            putAnalyseTarget(bundle, "bb/trade/pay_right_now");
                            pageManager.show(PayAgainNewFragment.class.getName(), bundle);
                        }
                        // Runs after the fragment switch so the pay list reaches the fragment that
                        // was just shown.
                        updatePayList(result.payList);
                    } else {
                        // A failed process answer leaves nothing to show, so the dialog's button
                        // finishes the activity; a fixed text stands in when the server sent none.
                        Logger.debug("PayActivity", "ID_TRADE_PROC, 获取订单信息失败，请稍后再试");
                        if(TextUtils.isEmpty(result.message)){
                            showMessageDialog("提示","获取订单信息失败，请稍后再试");
                        }else {
                            showMessageDialog("提示",result.message);
                        }
                    }
                    break;
                case 9:
                    dismissLoadingDialog();
                    if (result.status == 0) {
                        Logger.log("PayActivity", "trade balance pay success, " + payProcessor.tradeInfo.tradeId);
                        // A balance payment needs no status polling: the success page is shown
                        // straight away, with the server's PayResult kept for it when one came
                        // back.
                        if (result.data != null && result.data instanceof PayResult) {
                            payProcessor.tradeInfo.payResult = (PayResult) result.data;
                        }
                        showPage(4);
                        // 总支付金额统计
                        if (MinebexApp.isRecentlyActive()) {
                            Map<String, String> attributes = new HashMap<>();
                            attributes.put("source", MinebexApp.sessionId);
                            MobclickAgent.onEventValue(PayNewActivity.this, "kNotifyVolume", attributes, payProcessor.tradeInfo.totalPayment);
                        }
                        // Called with this activity and the fixed text shown before the string
                        // refresh event is posted.
                        PushController.deprecatedNoOp(PayNewActivity.this, "注册未购买");

                        // Posts a plain String event that EventBus subscribers receive by type.
                        EventBus.getDefault().post("sample_refresh_event");
                    } else {
                        // On a failed balance payment the only button shows page 2, which reloads
                        // the trade for another try.
                        HBAlertDialog dialog = new HBAlertDialog.AlertDialogBuilder(PayNewActivity.this).setMessage(getString(R.string.order_pay_fail)).setCancelable(false).setTitle(result.message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showPage(2);
                            }
                        }).create();
                        dialog.show();
                    }
                    break;
                case 4:
                    // Type 4 is the trade status answer; the loading dialog is not touched here
                    // because the status dialog, not the loading dialog, is showing.
                    if (result.status == 0) {
                        Logger.log("PayActivity", "trade status done, " + payProcessor.tradeInfo.tradeId);
                        if (result.data != null && result.data instanceof PayResult) {
                            payProcessor.tradeInfo.payResult = (PayResult) result.data;
                        }
                        // Stores the pay method that succeeded under "pref_pay_method".
                        PrefUtils.putInt(PayNewActivity.this, "pref_pay_method", payProcessor.tradeInfo.payMethod);
                        // The checking dialog is closed before the success page replaces the
                        // current fragment.
                        if (payStatusDialog.dialog.isShowing()) {
                            payStatusDialog.dialog.dismiss();
                        }
                        showPage(4);
                        // 总支付金额统计
                        if (MinebexApp.isRecentlyActive()) {
                            Map<String, String> attributes = new HashMap<>();
                            attributes.put("source", MinebexApp.sessionId);
                            MobclickAgent.onEventValue(PayNewActivity.this, "kNotifyVolume", attributes, payProcessor.tradeInfo.totalPayment);
                        }

                        EventBus.getDefault().post("sample_refresh_event");
                    } else {
                        // Any non-zero status switches the same dialog to its timeout state, whose
                        // button opens the order list.
                        payStatusDialog.showTimeout();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private boolean submitting = false;
    // Boxed Boolean read with booleanValue in the confirm branch; see there.
    private Boolean firstNoticePending = true;
    // Given by setPayCallback and consulted once by onPreFinish when the submit page is current,
    // after which it is cleared.
    private TradeInvoker payCallback;
    // Built once by showBalanceCodeDialog and then hidden or reshown, so its input, button and
    // image views stay the same instances.
    private HBAlertDialog balanceCodeDialog;
    private TextView balanceTipsText;
    private EditText balanceCodeInput;
    private Button getCodeButton;
    // Becomes true once an image code has been shown; from then on every verify request is marked
    // with useImageCode.
    private boolean imageCodeShown;
    private ImageView imageCodeView;
    // Drives the 60-second cooldown on the get-code button; null when no countdown runs.
    private GetCodeTimer getCodeTimer;
    private SendBalanceCodeRequest sendCodeRequest;
    private VerifyBalanceCodeRequest verifyCodeRequest;

    // Answers to the send-code request. On success the server's data decides between an image code
    // (data contains "img_checkcode") and an SMS code sent to the user's telephone; on failure or
    // error the button is reset and the dialog hidden.
    private RequestListener<CommonData> sendCodeListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
            // Do nothing
        }

        @Override
        public void onSuccess(final CommonData data) {
            if (data.success) {
                ToastUtils.show(data.message);
                MinebexUserInfo userInfo = AccountManager.getUser();
                // Any running countdown is cancelled first so two timers never write to the same
                // button.
                if (getCodeTimer != null) {
                    getCodeTimer.cancel();
                }
                if (!TextUtils.isEmpty(data.data) && data.data.contains("img_checkcode")) {
                    // split takes a regex, so the pipe is escaped. A value such as
                    // img_checkcode|<image url> gives two parts; any other part count or an empty
                    // URL leaves the image hidden.
                    final String[] parts = data.data.split("\\|");
                    if (parts.length == 2 && !TextUtils.isEmpty(parts[1])) {
                        imageCodeShown = true;
                        imageCodeView.setVisibility(View.VISIBLE);
                        imageCodeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 加时间戳避免图片被缓存
                                ImageLoader.with(PayNewActivity.this).load(parts[1] + "&ts=" + System.currentTimeMillis()).into(imageCodeView);
                            }
                        });
                        // With an image code the get-code button is hidden; tapping the image
                        // loads a new one.
                        getCodeButton.setVisibility(View.GONE);
                        ImageLoader.with(PayNewActivity.this).load(parts[1] + "&ts=" + System.currentTimeMillis()).into(imageCodeView);
                    }
                } else if (userInfo != null && !TextUtils.isEmpty(userInfo.mTelephone)) {
                    // 60000 ms counted in 1000 ms ticks gives 60 ticks before GetCodeTimer resets
                    // the button.
                    getCodeTimer = new GetCodeTimer(60000, 1000, getCodeButton);
                    getCodeTimer.start();

                    // Shows the last four digits of the telephone; an 11-digit number keeps only
                    // its final 4 characters.
                    String data_temp = String.format("为了保证您的资金安全，使用余额支付需通过手机验证。验证码已发送到尾号为%s的手机", userInfo.mTelephone.substring(userInfo.mTelephone.length() - 4));

                    balanceTipsText.setText(data_temp);
                }
            } else {
                resetGetCodeButton();
                // hide, not dismiss, keeps the dialog instance, so showBalanceCodeDialog shows it
                // again instead of building a new one.
                balanceCodeDialog.hide();
                ToastUtils.show(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            resetGetCodeButton();
            balanceCodeDialog.hide();
            if (PayNewActivity.this != null) {
                PayNewActivity.this.handleException(e);
            }
        }
    };
    // Answers to the verify-code request. On success the returned data becomes
    // tradeInfo.verifyToken and the trade is created, answering as type 1; on failure the message
    // is toasted and the code dialog is reopened.
    private RequestListener<CommonData> verifyCodeListener = new RequestListener<CommonData>() {

        @Override
        public void onComplete() {
            // Do nothing
        }

        @Override
        public void onSuccess(final CommonData data) {
            dismissLoadingDialog();
            if (data.success) {
                payProcessor.tradeInfo.verifyToken = data.data;
                showLoadingDialog(getString(R.string.submit_trade), true);
                submitting = true;
                payProcessor.createTrade();
            } else {
                ToastUtils.show(data.message);
                showBalanceCodeDialog(true);
            }
        }

        @Override
        public void onError(Exception e) {
            dismissLoadingDialog();
            PayNewActivity.this.handleException(e);
        }
    };
    // The callback is kept both here and in the static HybridActionClosePoplayerForPay.sCallback;
    // onPreFinish clears only this field after using it.
    protected void setPayCallback(TradeInvoker payCallback) {
        this.payCallback = payCallback;
        HybridActionClosePoplayerForPay.sCallback = payCallback;
    }

    // Gives subclasses and same-package callers access to BaseActivity's request queue.
    protected void queueRequest(BaseApiRequest request) {
        addRequestToQueue(request);
    }

    // Inner class, not static, so it can reach balanceCodeDialog, getCodeTimer and
    // resetGetCodeButton of the activity.
    public class GetCodeTimer extends CountDownTimer {

        private Button getCodeButton;
        private String defaultText;

        public GetCodeTimer(long millisInFuture, long countDownInterval, Button getCodeButton) {
            super(millisInFuture, countDownInterval);
            this.getCodeButton = getCodeButton;
            // The idle label is read once so every tick can prefix it with the remaining seconds.
            defaultText = getCodeButton.getContext().getString(R.string.pay_apply_bind_phone_get_code);
        }

        @Override
        public void onFinish() {
            // resetGetCodeButton also cancels the timer and clears getCodeTimer, so after onFinish
            // a new countdown can start.
            if (getCodeButton != null) {
                resetGetCodeButton();
            } else {
                getCodeTimer = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks only update the button while the code dialog shows. With millisUntilFinished
            // 45300, integer division gives 45 and the label "(45)..." followed by the idle text.
            if (balanceCodeDialog.isShowing() && getCodeButton != null) {
                getCodeButton.setEnabled(false);
                getCodeButton.setText("(" + millisUntilFinished / 1000 + ")..." + defaultText);
            }
        }
    }


    /**
     * 收银台页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageManager needs this layout's fragment container, so the content view is set before
        // the switcher is created.
        setContentView(R.layout.activity_fragment_attach);
        pageManager = new FragmentSwitcher(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read from the launch extras only; a restored state replaces bundle below but not
            // memberEnterType.
            memberEnterType = bundle.getInt("member_enter_type", -1);
        }
        final String url = getIntent().getStringExtra("router_target");
        if ("bb/trade/pay".equals(url)) {
            pageType = 1;
        } else if ("bb/trade/pay_right_now".equals(url)) {
            pageType = 3;
        } else if ("bb/trade/pay_success".equals(url)) {
            pageType = 4;
        } else if ("bb/trade/pay_fail".equals(url)) {
            pageType = 2;
        } else if ("bb/pintuan/pay_result".equals(url)) {
            pageType = 10;
        } else {
            // No known route: the int extra "pay_fragment" decides, and without it the submit page
            // (1) is shown.
            pageType = getIntent().getIntExtra("pay_fragment", 1);
        }

        // 页面重建时，恢复收银台状态
        if (savedInstanceState != null) {
            // A restored state wins over the intent: pageType and the page arguments come from
            // onSaveInstanceState, and for the error page the whole tradeInfo is restored.
            pageType = savedInstanceState.getInt("pay_fragment", 1);
            bundle = savedInstanceState.getBundle("pay_data");

            if (savedInstanceState.containsKey("current_trade")) {
                payProcessor.tradeInfo = savedInstanceState.getParcelable("current_trade");
            }
        }
        // The status dialog and the listener must exist before showPageWithArgs, because showing a
        // page may start a request whose answer uses both.
        payStatusDialog = new PayStatusNewDialog();
        payProcessor.setListener(processListener);
        showPageWithArgs(pageType, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set when a confirm pop opened another page; on return the trade is loaded again with
        // confirm or process, depending on pageType.
        if (refreshOnResume) {
            refreshOnResume = false;
            loadTradeInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pay_fragment", pageType);
        // Saves the intent extras so a rebuilt activity can show the same page with the same
        // arguments.
        outState.putBundle("pay_data", getIntent().getExtras());
        if (pageType == 2) {
            // 保存当前订单信息，重建时用于恢复
            outState.putParcelable("current_trade", payProcessor.tradeInfo);
        }

        // Drops the support library's saved fragment state so the framework does not restore old
        // fragments; onCreate shows the page again through showPageWithArgs.
        outState.remove("android:support:fragments");
    }

    /**
     * 更新支付方式列表
     */
    private void updatePayList(PayListModel payList) {
        // A null list is ignored, and so is any current fragment other than the submit, error and
        // pay-again pages, since only those have a presenter with a pay list.
        if (payList != null) {
            final Fragment fragment = pageManager.getFragment(pageManager.getCurrentTag());
            if (fragment instanceof PayNewFragment) {
                ((PayNewFragment)fragment).presenter.updatePayList(payList);
            } else if (fragment instanceof PayErrorNewFragment) {
                ((PayErrorNewFragment)fragment).presenter.updatePayList(payList);
            } else if (fragment instanceof PayAgainNewFragment) {
                ((PayAgainNewFragment)fragment).presenter.updatePayList(payList);
            }
        }
    }

    /** 显示页面 */
    public void showPage(int index) {
        showPageWithArgs(index, getIntent().getExtras());
    }

    /** 显示页面，并将参数传入 */
    public void showPageWithArgs(int index, Bundle bundle) {
        // The submit page copies its extras into tradeInfo before the fragment starts, so bundle
        // must not be null here.
        if (index == 1) {// 支付页
            // 设置页面标题
            setCenterTitle(getString(R.string.title_submit_order));

            // Missing cart ids, numbers and coupon id lists become empty strings instead of null.
            payProcessor.tradeInfo.cartIds = bundle.getString("cart_ids", "");
            mSource = bundle.getString("source");
            payProcessor.tradeInfo.productNums = bundle.getString("nums", "");
            payProcessor.tradeInfo.additionalInfo = JsonUtils.fromJson(bundle.getString("additional"), AdditionalInfo.class);
            payProcessor.tradeInfo.payParams = JsonUtils.fromJson(bundle.getString("pay_params"), PayAdditionalParams.class);
            payProcessor.tradeInfo.checkShipping = bundle.getBoolean("check_shipping", true);
            payProcessor.tradeInfo.ctcShopCouponIds = bundle.getString("my_ctc_coupon_shop_ids", "");
            payProcessor.tradeInfo.couponBrandIds = bundle.getString("my_coupon_brand_ids", "");
            // pay_direct may arrive as a string or a boolean. A string goes through
            // Boolean.parseBoolean, so "true" gives true and any other text false. A boolean extra
            // reads as null from getString, so getBoolean returns it; an empty string also reaches
            // getBoolean, which returns false on the type mismatch.
            if (bundle.containsKey("pay_direct")) {
                // 是否直接进入收银台去支付
                String direct = bundle.getString("pay_direct");
                if (!TextUtils.isEmpty(direct)) {
                    try {
                        payProcessor.tradeInfo.payDirect = Boolean.parseBoolean(direct);
                    } catch (Exception exp) {

                    }
                } else {
                    payProcessor.tradeInfo.payDirect = bundle.getBoolean("pay_direct");
                }
            }
            payProcessor.tradeInfo.bizData = bundle.getString("biz_data", "");
            // Club card use defaults on: a missing extra reads as 1, i.e. true. A missing
            // virtual_purchase_type reads as 0.
            payProcessor.tradeInfo.useClubCard = bundle.getInt("use_club_card", 1) == 1;
            payProcessor.tradeInfo.clubCardGuideType = bundle.getString("club_card_guide_type");
            payProcessor.tradeInfo.virtualPurchaseType = bundle.getInt("virtual_purchase_type");
            // The analytics tag is added to the same bundle that the fragment receives as
            // arguments.
            putAnalyseTarget(bundle, "bb/trade/pay");
            pageManager.show(PayNewFragment.class.getName(), bundle);
        } else if (index == 2) {// 支付错误页
            // The reload runs unless the error page is already current; there this only
            // retitles, marks pageType 2 and posts the refresh event. The error fragment
            // itself is shown when the process result arrives.
            if (!TextUtils.equals(PayErrorNewFragment.class.getName(), pageManager.getCurrentTag())) {
                reloadPayInfo(true);
            }
            // 设置页面标题
            setCenterTitle(getString(R.string.title_pay_result));
            // Must be 2 before the process answer arrives so that answer shows the error page and
            // onSaveInstanceState keeps tradeInfo.
            pageType = 2;
            EventBus.getDefault().post(new PayRefreshEvent());
        } else if (index == 3) {// 立即支付页面，即支付中
            // 设置页面标题
            setCenterTitle(getString(R.string.title_pay_order));
            // The trade id may be a string extra or an int extra: an int 12345 becomes "12345", a
            // missing id becomes "0", and a null bundle leaves "".
            String tid = "";
            if (bundle != null) {
                tid = bundle.getString("tid");
                if (TextUtils.isEmpty(tid)) {
                    tid = String.valueOf(bundle.getInt("tid", 0));
                }
            }
            payProcessor.tradeInfo.tradeId = tid;
            pageType = 3;

            // The process answer then shows the pay-again page, since pageType is 3.
            reloadPayInfo(false);
        } else {// 支付成功页
            // 设置页面标题
            setCenterTitle(getString(R.string.title_pay_result));
            // Every other index is the success page, which logs the payment, then picks where to
            // go from payResult or the route.
            Map<String, Object> cookie = new HashMap<String, Object>();
            cookie.put("tradeId", payProcessor.tradeInfo.tradeId);

            // 从购物车过来运行的支付，则需要包含购物车IDS
            ArrayList<CartItem> items = getCartItems();
            if (items != null && items.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < items.size(); i++) {
                    CartItem item = items.get(i);
                    if (item != null && item.mProducts != null) {
                        for (int j = 0; j < item.mProducts.size(); j++) {
                            sb.append(item.mProducts.get(j).mIId);
                            if (j != item.mProducts.size() - 1) {
                                sb.append(",");
                            }
                        }
                    }
                    if (i != items.size() - 1) {
                        sb.append(",");
                    }
                }
                cookie.put("buy_ids", sb.toString());
            }
            AnalyseAgent.getInstance().onEvent("pay_suc", cookie);
            // 会员开卡进来的支付成功
            if (memberEnterType == 1) {
                ToastUtils.show(R.string.member_card_buy_success);
                PayNewActivity.this.finish();
                HotPlugEvents.PayIdCardEvent payIdCardEvent = new HotPlugEvents.PayIdCardEvent();
                payIdCardEvent.needRefresh = true;
                payIdCardEvent.type = "pay_id_card_number";
                EventBus.getDefault().post(payIdCardEvent);
            } else if (payProcessor.tradeInfo.payResult != null && !TextUtils.isEmpty(payProcessor.tradeInfo.payResult.mJumpUrl)) { // 有页面跳转
                Ads ads = new Ads();
                ads.target = payProcessor.tradeInfo.payResult.mJumpUrl;
                AdsNavigator.open(ads, this);
                Class<?> activityClass = HBRouter.getActivityName(payProcessor.tradeInfo.payResult.mJumpUrl);
                if (activityClass == null || !TextUtils.equals(activityClass.getName(), PayNewActivity.class.getName())) {
                    PayNewActivity.this.finish();
                }
            } else if (payProcessor.tradeInfo.payResult != null && !TextUtils.isEmpty(payProcessor.tradeInfo.payResult.mGroupCode)) {
                // Member status 2 opens the group detail with sharing turned on and closes
                // checkout; any other status shows the group result fragment resolved through
                // ActionRouter.
                if (payProcessor.tradeInfo.payResult.mMemberStatus == 2) {
                    HBRouter.open(this, String.format("minebex://bb/pintuan/detail?group_code=%s&first_show_share=true", payProcessor.tradeInfo.payResult.mGroupCode));
                    finish();
                } else {
                    Bundle pageArgs = new Bundle();
                    pageArgs.putString("code", payProcessor.tradeInfo.payResult.mGroupCode);
                    putAnalyseTarget(pageArgs, "bb/pintuan/pay_result");

                    pageManager.show(((Class) ActionRouter.resolve("beibeiaction://minebex/goto_pintuan_paysuccess")).getName(), pageArgs);
                    handlePayFinish(false);
                }
            } else if ("bb/pintuan/pay_result".equals(getIntent().getStringExtra("router_target"))) {
                if (payProcessor.tradeInfo.payResult != null && payProcessor.tradeInfo.payResult.mMemberStatus == 2) {
                    HBRouter.open(this, String.format("minebex://bb/pintuan/detail?group_code=%s&isFromPayPage=1", getIntent().getStringExtra("token")));
                    finish();
                } else {
                    Bundle pageArgs = new Bundle();
                    pageArgs.putString("code", getIntent().getStringExtra("token"));
                    putAnalyseTarget(pageArgs, "bb/pintuan/pay_result");

                    pageManager.show(((Class) ActionRouter.resolve("beibeiaction://minebex/goto_pintuan_paysuccess")).getName(), pageArgs);
                    handlePayFinish(false);
                }
            } else { // 默认正常支付成功

                final Bundle pageArgs = new Bundle();
                // The string trade id is turned into an int for the success fragment's "tid"
                // argument.
                pageArgs.putInt("tid", DensityUtils.parseInt(payProcessor.tradeInfo.tradeId));
                if (payProcessor.tradeInfo.cardSuggestion != null) {
                    pageArgs.putParcelable("card_suggestion", payProcessor.tradeInfo.cardSuggestion);
                    Logger.log("PayActivity", "switch paysuccess card, " + payProcessor.tradeInfo.cardSuggestion.toJsonString());
                }
                putAnalyseTarget(pageArgs, "bb/trade/pay_success");
                pageArgs.putParcelable("pay_result", payProcessor.tradeInfo.payResult);
                // isJumpFightGroupPaySuccess picks the group cart result fragment instead of the
                // normal one; both get the same arguments.
                if (payProcessor.tradeInfo.payResult != null && payProcessor.tradeInfo.payResult.isJumpFightGroupPaySuccess) {
                    pageManager.show(PinTuanCartPaySuccessFragment.class.getName(), pageArgs);

                    handlePayFinish(false);
                } else {
                    pageManager.show(PaySuccessNewFragment.class.getName(), pageArgs);
                    handlePayFinish(false);
                }
            }

            MinebexUserInfo me = AccountManager.getUser();
            // 用户带有该标签时更新用户信息
            if ((me.mUserTag & 0x20) != 0) {
                AccountManager.updateUser(me);
            }

            // Posted after every success path above, including those that have already called
            // finish.
            EventBus.getDefault().post(new TradeRefreshEvent());
        }

    }

    private void handlePayFinish(boolean fromNewIntent) {
    }

    // 以路由作为统计标记点
    private Bundle putAnalyseTarget(Bundle bundle,String target) {
        // Returns the bundle it was given, or a new one when null; every caller here passes a
        // bundle and ignores the return value.
        if (bundle == null)
            bundle = new Bundle();
        bundle.putString("analyse_target",target);
        return bundle;
    }

    @Override
    public void shareToPlatform(int platformType, String content, String linkUrl, String imageUrl, String title,
                                String subTitle, int shareType, Bitmap thumbBmp) {
        // Runs the base share first, then logs the click with the current page's route and a
        // readable platform name.
        super.shareToPlatform(platformType, content, linkUrl, imageUrl, title, subTitle, shareType, thumbBmp);
        HashMap cookies = new HashMap<>();
        if (CurrentPageTracker.getInstance().getCurrentPage() != null) {
            cookies.put("router", CurrentPageTracker.getInstance().getCurrentPage().target);
        }
        cookies.put("e_name", "支付成功页_分享点击");
        // Platform codes are mapped to labels here; a code missing from the map, such as 0 or 10,
        // logs a null type, and 7 logs an empty one.
        cookies.put("type", new HashMap<Integer, String>() {
            {
                put(1, "QQ空间");
                put(2, "微信好友");
                put(3, "朋友圈");
                put(9, "朋友圈图片");
                put(4, "新浪微博");
                put(5, "QQ好友");
                put(6, "复制信息");
                put(7, "");
                put(8, "短信");
            }
        }.get(platformType));
        AnalyseAgent.getInstance().onEvent("event_click", cookies);

    }

    /**
     * 应用确认的订单信息
     */
    private void applyConfirmResult(ConfirmResult r) {
        // Stores the confirm answer and copies its amounts, sign, timestamp and coupon choices
        // into tradeInfo. Both coupon lists must be non-null, and their Coupon objects are marked
        // in place.
        if (r != null) {
            confirmResult = r;
            for (Coupon coupon : confirmResult.coupons) {
                // A usable coupon with a tip is marked status 4; unavailable coupons below are all
                // marked status 3, and the merged list keeps usable ones first.
                if (!TextUtils.isEmpty(coupon.tip)) {
                    coupon.status = 4;
                }
            }
            coupons = new ArrayList<Coupon>(confirmResult.coupons);
            for (Coupon coupon : confirmResult.na_coupons) {
                coupon.status = 3;
            }
            coupons.addAll(confirmResult.na_coupons);

            // Only the submit page shows an address, so other current fragments do not receive it.
            final Fragment fragment = pageManager.getFragment(pageManager.getCurrentTag());
            if (fragment instanceof PayNewFragment) {
                PayNewFragment payNewFragment = (PayNewFragment) fragment;
                payNewFragment.setAddress(confirmResult.address);
            }

            payProcessor.tradeInfo.sign = confirmResult.sign;
            payProcessor.tradeInfo.timestamp = confirmResult.timestamp;
            payProcessor.tradeInfo.totalShippingFee = confirmResult.mTotalShippingFee;
            payProcessor.tradeInfo.realPayment = confirmResult.mRealPayment;
            payProcessor.tradeInfo.amount = confirmResult.mRealPayment;
            payProcessor.tradeInfo.cashBalanceCost = confirmResult.mCashBalanceCost;
            payProcessor.tradeInfo.payment = confirmResult.mPayment;
            payProcessor.tradeInfo.totalPayment = confirmResult.mTotalPayment;
            payProcessor.tradeInfo.tradeActivityInfos = confirmResult.mTradeActivityInfos;
            payProcessor.tradeInfo.cashBalanceText = confirmResult.mCashBalanceText;
            payProcessor.tradeInfo.usedCashBalance = confirmResult.mUsedCashBalance;
            payProcessor.tradeInfo.pointFee = confirmResult.mPointFee;
            payProcessor.tradeInfo.usedPointFee = confirmResult.mUsedPointFee;
            payProcessor.tradeInfo.pointDiscount = confirmResult.mPointDiscount;
            payProcessor.tradeInfo.pointDiscountText = confirmResult.mPointDiscountText;
            payProcessor.tradeInfo.couponDiscountText = confirmResult.mCouponDiscountText;
            payProcessor.tradeInfo.couponId = confirmResult.mCouponId;
            // The server's brand and shop coupon id lists are joined into comma strings, replacing
            // the values read from the extras.
            payProcessor.tradeInfo.couponBrandIds = joinCouponIds(confirmResult.mCouponBrandIds);
            payProcessor.tradeInfo.ctcShopCouponIds = joinCouponIds(confirmResult.mCtcShopCouponIds);
            expenses = confirmResult.mExpensesV2;
        }
    }

    /**
     * What an instalment or fund pay screen reports back: 0 paid (the trade's state is then
     * checked), anything else not paid (the pay result page shows, to pay again).
     */
    public void notifyPayResult(int result) {
        if (result == 0) {
            // A success starts the manager's status timer; the trade's final state comes back to
            // processListener.
            payProcessor.startStatusTimer();
        } else {
            showPage(2);
        }
    }

    /** 提交订单进行支付 */
    public void payTrade() {
        // The blocking loading dialog shown here is dismissed by the pay answer in
        // processListener.
        showLoadingDialog(getString(R.string.pay_trade), true);
        payProcessor.pay(this);
    }

    /** 加载订单确认的信息  */
    public void loadTradeInfo() {
        showLoadingDialog(getString(R.string.loading_message), true);
        // The submit page asks for a confirm (answered as type 10); every other page asks for the
        // trade's process data (type 8) without the reload flag.
        if (pageType == 1) {
            payProcessor.requestConfirm();
        } else {
            payProcessor.processTrade(false);
        }
    }

    /** 重新获取支付信息 */
    public void reloadPayInfo(boolean isReload) {
        // Unlike loadTradeInfo, passes the caller's reload flag: true from page 2, false from page
        // 3.
        showLoadingDialog(getString(R.string.loading_message));
        payProcessor.processTrade(isReload);
    }

    /**
     * 获得购物车中商品
     */
    public ArrayList<CartItem> getCartItems() {
        // Null before the first successful confirm, which also makes the success page skip
        // buy_ids.
        if (confirmResult != null) {
            return confirmResult.cart_items;
        }
        return null;
    }

    private void showPayFailure(final String title, final String message, List<MSItem> msItem) {
        // Shows the dialog with the link to the shipping-area page.
        showFailedDialog(title, message, msItem, true);
    }

    private void showPayFailureNoShipping(final String title, final String message, List<MSItem> msItem) {
        // Shows the same dialog without that link.
        showFailedDialog(title, message, msItem, false);
    }

    // Builds a dialog with the failure text, thumbnails of the affected items, buttons to go back
    // to the cart or change the address, and an optional link to the shipping-area page.
    private void showFailedDialog(final String title, final String message, List<MSItem> msItem, boolean showToH5) {
        final Dialog dialog;

        dialog = new Dialog(PayNewActivity.this, R.style.dialog_dim);
        View dialogView = LayoutInflater.from(PayNewActivity.this).inflate(R.layout.dialog_addfailed_view, null);

        ImageView iv_cancel = (ImageView) dialogView.findViewById(R.id.iv_cancel);
        TextView title_tv = (TextView) dialogView.findViewById(R.id.tv_failed_title);
        TextView message_tv = (TextView) dialogView.findViewById(R.id.tv_failed_message);
        TextView tv_change_position = (TextView) dialogView.findViewById(R.id.tv_change_position);
        TextView tv_back_cart = (TextView) dialogView.findViewById(R.id.tv_back_cart);
        LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.failed_pic_layout);
        HorizontalScrollView scrollView = (HorizontalScrollView) dialogView.findViewById(R.id.failed_pic_scrollview);
        TextView goh5 = (TextView) dialogView.findViewById(R.id.tv_goh5);

        // The thumbnail strip takes 90% of the screen width, e.g. 1080 px gives 972 px.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams((int)(DensityUtils.getScreenWidth(PayNewActivity.this)*0.9), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (msItem != null && msItem.size() > 0) {
            scrollView.setVisibility(View.VISIBLE);
            // Each thumbnail is a 60 dp square with a 2.5 dp margin on every side, so one takes 65
            // dp of the strip.
            int width = DensityUtils.dp2px(PayNewActivity.this, 60.0f);
            int padding = DensityUtils.dp2px(PayNewActivity.this, 2.5f);
            for (int i = 0; i < msItem.size(); i++) {
                CustomImageView imageView = new CustomImageView(PayNewActivity.this);
                LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(width, width);
                iv_params.setMargins(padding, padding, padding, padding);
                imageView.setLayoutParams(iv_params);
                ImageLoader.with(PayNewActivity.this).load(msItem.get(i).img).asThumbnail().into(imageView);
                linearLayout.addView(imageView);
            }
        } else {
            scrollView.setVisibility(View.GONE);
        }

        title_tv.setText(title);
        message_tv.setText(message);
        if (showToH5) {
            goh5.setVisibility(View.VISIBLE);
            // 跳转到非配送地区说明页面
            goh5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = TradeRouter.webviewIntent(PayNewActivity.this);
                    intent.putExtra("url", ConfigManager.getInstance().getShippingDescLink());
                    intent.putExtra("title", "关于特定地区不发货");
                    PageNavigator.startActivityWithSlide(PayNewActivity.this, intent);
                }
            });
        } else {
            goh5.setVisibility(View.GONE);
        }


        tv_back_cart.setText("返回购物车");
        tv_back_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
                PayNewActivity.this.finish();
            }

        });

        tv_change_position.setText("修改收货地址");
        // Changing the address casts the current fragment to PayNewFragment, so this button only
        // works while the submit page is current, where trade creation starts.
        tv_change_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
                final PayNewFragment fragment = (PayNewFragment)pageManager.getFragment(pageManager.getCurrentTag());
                fragment.openAddressList();
            }
        });

        //点击隐藏按钮
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(dialogView);
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.show();
        }

    }

    private void showNameAuthDialog(TradeCreateExtModel model) {
        // The view comes from NameAuthController; its Runnable is the only way to dismiss, since
        // the dialog cannot be cancelled, and the window background is made transparent around
        // that view.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(NameAuthController.create(model, new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.dismiss();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }).createView(this));
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    private void showOverseaConfirmDialog(TradeCreateExtModel model) {
        // The first Runnable only closes the dialog; the second marks the overseas purchase as
        // confirmed and creates the trade again. Errors in either are printed, not thrown.
        final Dialog dialog = new Dialog(this, R.style.dialog_dim);
        dialog.setContentView(OverseaConfirmController.create(model, new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.dismiss();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                try {
                    // 设置标志
                    payProcessor.tradeInfo.overseaConfirmed = 1;
                    resubmitTrade();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }).createView(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void resubmitTrade() {
        // Goes through the same path as a first submission, so tradeInfo, now with
        // overseaConfirmed set, is sent again.
        submitTrade(true);
    }

    public void submitTrade(boolean resubmit) {
        // 同步选中的支付方式
        syncPayMethod();
        showLoadingDialog(getString(R.string.submit_trade), true);
        payProcessor.createTrade();
    }

    // Only the submit page also supplies selectedExtra; on any other current fragment payMethod
    // keeps its previous value.
    private void syncPayMethod() {
        final Fragment fragment = pageManager.getFragment(pageManager.getCurrentTag());
        if (fragment instanceof PayNewFragment) {
            PayNewFragment payNewFragment = (PayNewFragment)fragment;
            payProcessor.tradeInfo.payMethod = payNewFragment.getThirdPayType();
            payProcessor.tradeInfo.selectedExtra = payNewFragment.buildProductMessages();
        } else if (fragment instanceof PayErrorNewFragment){
            PayErrorNewFragment payErrorFragment = (PayErrorNewFragment)fragment;
            payProcessor.tradeInfo.payMethod = payErrorFragment.getThridPayType();
        } else if (fragment instanceof PayAgainNewFragment) {
            PayAgainNewFragment payAgainFragment = (PayAgainNewFragment)fragment;
            payProcessor.tradeInfo.payMethod = payAgainFragment.getThridPayType();
        }
    }

    // Set when a confirm pop's button opens another page, so onResume reloads the trade when the
    // buyer comes back.
    private boolean refreshOnResume = false;

    // Returns whether the caller may go on paying. Only pay method 11 can be stopped: the new pop
    // wins over the old one, and showing either returns false. E.g. method 11 with only
    // confirmPopOld set shows that pop and returns false; any other method returns true with no
    // dialog.
    public boolean showConfirmPop(final ConfirmPayPop confirmPopNew,final ConfirmPayPop confirmPopOld) {
        syncPayMethod();
        boolean toNext = true;
        if (payProcessor.tradeInfo.payMethod == 11) {
            if (confirmPopNew!= null) {
                toNext = false;
                HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(this);
                builder.setMessage(confirmPopNew.mTitle).setTitle(confirmPopNew.mContent);
                if (!TextUtils.isEmpty(confirmPopNew.mCancelText)) {
                    builder.setNegativeButton(confirmPopNew.mCancelText, null);
                }
                if(!TextUtils.isEmpty(confirmPopNew.mConfirmText)) {
                    builder.setPositiveButton(confirmPopNew.mConfirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm button leaves for the pop's target page, so the trade is
                            // reloaded on return.
                            refreshOnResume = true;
                            Ads ads = new Ads();
                            ads.target = confirmPopNew.mCconfirmTarget;
                            AdsNavigator.open(ads, PayNewActivity.this.mContext);
                        }
                    });
                }
                builder.show();
            } else if (confirmPopOld!= null) {
                toNext = false;
                HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(this);
                builder.setMessage(confirmPopOld.mTitle).setTitle(confirmPopOld.mContent);
                if (!TextUtils.isEmpty(confirmPopOld.mCancelText)) {
                    builder.setNegativeButton(confirmPopOld.mCancelText, null);
                }
                if(!TextUtils.isEmpty(confirmPopOld.mConfirmText)) {
                    builder.setPositiveButton(confirmPopOld.mConfirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refreshOnResume = true;
                            Ads ads = new Ads();
                            ads.target = confirmPopOld.mCconfirmTarget;
                            AdsNavigator.open(ads, PayNewActivity.this.mContext);
                        }
                    });
                }
                builder.show();
            }
        }

        return toNext;
    }

    // Same as showConfirmPop for a single pop, without the pay method check: any non-null pop is
    // shown and stops the caller.
    public boolean showSinglePop(final ConfirmPayPop confirmPopNew) {
        boolean toNext = true;
        if (confirmPopNew!= null) {
            toNext = false;
            HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(this);
            builder.setMessage(confirmPopNew.mTitle).setTitle(confirmPopNew.mContent);
            if (!TextUtils.isEmpty(confirmPopNew.mCancelText)) {
                builder.setNegativeButton(confirmPopNew.mCancelText, null);
            }
            if(!TextUtils.isEmpty(confirmPopNew.mConfirmText)) {
                builder.setPositiveButton(confirmPopNew.mConfirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshOnResume = true;
                        Ads ads = new Ads();
                        ads.target = confirmPopNew.mCconfirmTarget;
                        AdsNavigator.open(ads, PayNewActivity.this.mContext);
                    }
                });
            }
            builder.show();
        }

        return toNext;
    }

    /**
     * 显示余额支付验证码对话框
     */
    public void showBalanceCodeDialog(boolean resend) {
        // Without a network the dialog is not shown at all.
        if (!DeviceUtils.isNetworkAvailable()) {
            return;
        }
        // An existing hidden dialog is shown again with its input, timer and image state;
        // otherwise a new one is built and its views are stored in the fields.
        if (balanceCodeDialog != null && !balanceCodeDialog.isShowing()) {
            balanceCodeDialog.show();
        } else {
            final HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(this);
            View dialogView = LayoutInflater.from(PayNewActivity.this).inflate(R.layout.dialog_enter_code, null);
            balanceTipsText = (TextView) dialogView.findViewById(R.id.tv_balance_tips);

            MinebexUserInfo me = AccountManager.getUser();
            if (me != null && !TextUtils.isEmpty(me.mTelephone)) {
                // Before any code is sent, the tip names the last four digits of the telephone the
                // code will go to.
                String data_temp = String.format("为了保证您的资金安全，使用余额支付需通过手机验证。验证码将发送到尾号为%s的手机", me.mTelephone.substring(me.mTelephone.length() - 4));
                balanceTipsText.setText(data_temp);
            }
            balanceCodeInput = (EditText) dialogView.findViewById(R.id.edt_code);
            getCodeButton = (Button) dialogView.findViewById(R.id.btn_get_code);
            imageCodeView = (ImageView) dialogView.findViewById(R.id.iv_code);
            getCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestBalanceCode();
                }
            });
            builder.setInnerView(dialogView)
                    .setCancelable(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty input only toasts; any text is sent for verification as
                            // typed.
                            if (TextUtils.isEmpty(balanceCodeInput.getText().toString())) {
                                ToastUtils.show("验证码不能为空");
                            } else {
                                verifyBalanceCode(balanceCodeInput.getText().toString());
                            }
                        }
                    });
            builder.setMessage("安全验证");
            balanceCodeDialog = builder.create();
            balanceCodeDialog.show();
        }
    }

    // Resets the button and clears getCodeTimer, so a later tap can start a new countdown.
    private void resetGetCodeButton() {
        if (getCodeTimer != null) {
            getCodeTimer.cancel();
            getCodeTimer = null;
        }
        if (getCodeButton != null) {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(getString(R.string.pay_apply_bind_phone_get_code));
        }
    }

    /**
     * 请求发送验证码
     */
    private void requestBalanceCode() {
        // Any unfinished earlier send request is finished first, so only the newest answer reaches
        // sendCodeListener.
        if (sendCodeRequest != null && !sendCodeRequest.isFinished) {
            sendCodeRequest.finish();
        }
        sendCodeRequest = new SendBalanceCodeRequest();
        sendCodeRequest.setRequestListener(sendCodeListener);
        RequestBlocker.sendRequest(sendCodeRequest);
    }

    /**
     * 请求校验验证码
     */
    private void verifyBalanceCode(String code) {
        // Same single-request rule for verification; the image code flag is set when one has been
        // shown, and the loading dialog is dismissed in verifyCodeListener.
        if (verifyCodeRequest != null && !verifyCodeRequest.isFinished) {
            verifyCodeRequest.finish();
        }
        verifyCodeRequest = new VerifyBalanceCodeRequest();
        verifyCodeRequest.setCode(code);
        if (imageCodeShown) {
            verifyCodeRequest.useImageCode();
        }
        verifyCodeRequest.setRequestListener(verifyCodeListener);
        RequestBlocker.sendRequest(verifyCodeRequest);
        showLoadingDialog("正在验证...");
    }

    public void showMessageDialog(String msg, String title) {
        // Nothing is shown once the activity is finishing; the only button closes the checkout.
        if (!PayNewActivity.this.isFinishing()) {
            HBAlertDialog dialog = new HBAlertDialog.AlertDialogBuilder(PayNewActivity.this).setMessage(msg).setCancelable(false).setTitle(title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create();
            dialog.show();
        }
    }

    // The dialog cannot be cancelled, so its button is the only way on: it opens the intent and
    // then finishes this activity.
    public void showDialogThenOpen(String msg, String title, final Intent intent) {
        HBAlertDialog dialog = new HBAlertDialog.AlertDialogBuilder(PayNewActivity.this).setMessage(msg)
                .setCancelable(false).setTitle(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PageNavigator.startActivityWithSlide(PayNewActivity.this, intent);
                        finish();
                    }
                }).create();
        dialog.show();
    }
    /**
     * 合并优惠券List
     *
     * @param ids
     * @return 类似1,2,3
     */
    private String joinCouponIds(List<String> ids) {
        // Joins the ids with commas, e.g. ["12", "34"] gives "12,34"; a null or empty list gives
        // "", and a null entry is written as "null".
        StringBuilder sb = new StringBuilder();
        if(ids != null){
            for (int i = 0; i < ids.size(); i++) {
                sb.append("" + ids.get(i));
                if (i != ids.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 获取优惠券列表
     */
    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    /**
     * 选择优惠券
     */
    public void selectCoupon(Coupon coupon) {
        if (coupon != null) {
            // A null coupon clears the choice, so the next confirm is sent without a coupon.
            payProcessor.tradeInfo.couponId = coupon.serial_number;
        } else {
            payProcessor.tradeInfo.couponId = null;
        }
    }

    /**
     * 获取会员开卡状态
     */
    public int getNeedCardStatus() {
        // 0 until a confirm succeeds, otherwise the server's mNeedCardStatus.
        return confirmResult != null ? confirmResult.mNeedCardStatus : 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the group result route is handled, and only when ActionRouter resolves its fragment
        // class; the group code comes from "token" and the current trade id goes along as "tid".
        String url = intent.getStringExtra("router_target");
        Object pintuanClazz = ActionRouter.resolve("beibeiaction://minebex/goto_pintuan_paysuccess");

        if (TextUtils.equals("bb/pintuan/pay_result", url)) {
            if (pintuanClazz != null) {
                Bundle bundle = new Bundle();
                bundle.putString("code", intent.getStringExtra("token"));
                bundle.putString("tid", payProcessor.tradeInfo.tradeId);
                putAnalyseTarget(bundle, "bb/pintuan/pay_result");
                pageManager.show(((Class) pintuanClazz).getName(), bundle);
                handlePayFinish(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A loading dialog left open would outlive the visible screen, so it is dismissed whenever
        // the activity pauses.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Releases the manager and finishes any send or verify request still running before the
        // base class is torn down; the code dialog is dismissed too.
        if (this.payProcessor != null) {
            this.payProcessor.release();
        }
        if (verifyCodeRequest != null && !verifyCodeRequest.isFinished) {
            verifyCodeRequest.finish();
            verifyCodeRequest = null;
        }
        if (sendCodeRequest != null && !sendCodeRequest.isFinished) {
            sendCodeRequest.finish();
            sendCodeRequest = null;
        }
        if (balanceCodeDialog != null) {
            balanceCodeDialog.dismiss();
        }
        super.onDestroy();
    }

    // The confirm button runs the given action; cancel only closes the dialog.
    private void showGiveUpDialog(final Runnable action) {
        HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(this);
        builder.setMessage(R.string.pay_title_warm_prompt).setTitle(R.string.pay_give_up);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                action.run();
            }
        });
        builder.show();
    }

    // The message is set only when titleInfo is not empty; the left button only closes the dialog
    // and the right one runs the action.
    private void showWarmPromptDialog(final Runnable action, String titleInfo, String msg, String leftButtonName, String rightButtonName) {
        HBAlertDialog.AlertDialogBuilder builder = new HBAlertDialog.AlertDialogBuilder(this);
        if(!TextUtils.isEmpty(titleInfo)) {
            builder.setMessage(titleInfo);
        }
        builder.setTitle(msg);
        builder.setNegativeButton(leftButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(rightButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                action.run();
            }
        });
        builder.show();
    }

    @Override
    protected boolean onPreFinish() {
        // Returns true from the error page and submit page branches; the success and group result
        // branches call finish and return false, as does any other fragment.
        if (TextUtils.equals(pageManager.getCurrentTag(), PayErrorNewFragment.class.getName())) {// 支付错误页
            // An entry from a member page closes at once; otherwise giving up opens the home
            // screen with type 1 and closes checkout.
            if (memberEnterType != -1) {
                finish();
            } else {
                showGiveUpDialog(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = TradeRouter.homeIntent(PayNewActivity.this);
                        intent.putExtra("type", 1);
                        PageNavigator.startActivityWithSlide(PayNewActivity.this, intent);
                        finish();
                    }
                });
            }
            return true;
        } else if (TextUtils.equals(pageManager.getCurrentTag(), PaySuccessNewFragment.class.getName())) {// 支付成功页
            // Back on the success page opens the order list on tab 3 with from_pay set instead of
            // returning to checkout.
            final Intent orderIntent = TradeRouter.routerTargetIntent(PayNewActivity.this);
            orderIntent.putExtra("from_pay", true);
            orderIntent.putExtra("tab", 3);
            PageNavigator.startActivityWithSlide(PayNewActivity.this, orderIntent);
            finish();
        } else if (ActionRouter.resolve("beibeiaction://minebex/goto_pintuan_paysuccess") != null &&
                TextUtils.equals(pageManager.getCurrentTag(), ((Class) ActionRouter.resolve("beibeiaction://minebex/goto_pintuan_paysuccess")).getName())) {

            finish();

        } else if (TextUtils.equals(pageManager.getCurrentTag(), PayNewFragment.class.getName())) {// 普通支付页
            // The callback is invoked once and cleared; a true first return value means it handled
            // back itself, so the stay prompt is skipped.
            if (payCallback != null) {
                Object [] retVals = payCallback.invoke();
                payCallback = null;
                boolean result = (Boolean) retVals[0];
                if (result) {
                    // 回调已处理返回事件，不再显示挽留弹窗
                    return true;
                }
            }
            // "我再想想" only closes the prompt; "去意已决" finishes the activity.
            showWarmPromptDialog(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, "温馨提示", getString(R.string.pay_stay), "我再想想", "去意已决");
            return true;
        }
        return false;
    }

    /**
     * 支付状态确认对话框
     */
    public class PayStatusNewDialog {
        private int state = 1;
        private HBAlertDialog dialog;
        private ProgressBar pb_title;
        private TextView tvTitle;

        public PayStatusNewDialog() {
            // A custom title layout holds the spinner that showChecking and showTimeout show or
            // hide.
            ViewGroup customTitle = (ViewGroup) LayoutInflater.from(PayNewActivity.this).inflate(R.layout.dialog_title_loading,
                    null);

            tvTitle = (TextView) customTitle.findViewById(android.R.id.title);
            pb_title = (ProgressBar) customTitle.findViewById(R.id.pb_title);
            tvTitle.setText("支付状态");

            dialog = new HBAlertDialog.AlertDialogBuilder(PayNewActivity.this)
                    .setView(customTitle)
                    .setCancelable(false)
                    .setTitle("正在确认付款结果，请稍候...").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onConfirmClicked(dialog, which);
                        }
                    }).create();

        }

        /**
         * 正在检查支付结果
         */
        public void showChecking() {
            // Errors from show are swallowed, so a checking answer arriving while the window
            // cannot show does not crash the activity.
            this.state = 1;
            this.pb_title.setVisibility(View.VISIBLE);
            this.dialog.setMessage("正在确认付款结果，请稍候...");
            if (!dialog.isShowing()) {
                try {
                    dialog.show();
                } catch (Exception exp) {

                }
            }
        }

        /**
         * 检查支付结果超时
         */
        public void showTimeout() {
            // The same dialog is reused; only its state, spinner and message change.
            this.state = 2;
            this.pb_title.setVisibility(View.GONE);
            this.dialog.setMessage("确认超时了，如果你已完成付款，可能是支付宝未及时返回付款结果，请稍后返回我的贝贝查看订单状态");
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        /**
         * Reads the state at click time: state 1 only dismisses; states 2 and 3 open the order
         * list on tab 3 with the current trade id, and any failure there is ignored.
         */
        private void onConfirmClicked(DialogInterface dialog, int which) {
            switch (this.state) {
            case 1:
                dialog.dismiss();
                break;
            case 2:
            case 3:
                try {
                    // 如果确认支付超时，跳转到订单列表
                    final Intent orderIntent = TradeRouter.routerTargetIntent(PayNewActivity.this);
                    orderIntent.putExtra("from_pay", true);
                    orderIntent.putExtra("tab", 3);
                    orderIntent.putExtra("tid", payProcessor.tradeInfo.tradeId);
                    PayNewActivity.this.startActivity(orderIntent);
                } catch (Exception e) {
                }
                break;
            }
        }
    }

}
