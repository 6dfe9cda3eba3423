/*
 * Drives one checkout through the server: confirm, then create or update the trade, an optional
 * process step, payment through a PayHandler or the balance, and finally status polling. Each
 * request kind keeps its own slot, and sending a new one finishes the previous request of that
 * kind if it is still running. Responses land in private listeners. These write ids, sign,
 * timestamp and state back into the shared tradeInfo and report a TradeResultHolder to the single
 * PayStateListener. The order matters: create (or process) supplies the trade id, sign and
 * timestamp that update, pay and the poll timer read later. Handler success starts polling, and
 * release detaches the listener and stops outstanding work.
 */
package com.valsaro.minebex.pay.manager;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.minebex.common.analyse.AnalyseAgent;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.cart.utils.CartEventManager;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.model.CartItem;
import com.valsaro.minebex.model.ConfirmResult;
import com.valsaro.minebex.model.Product;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.netlibrary.ErrorTipException;
import com.valsaro.minebex.pay.PayNewActivity;
import com.valsaro.minebex.pay.model.PayListModel;
import com.valsaro.minebex.pay.model.TradeCreateResult;
import com.valsaro.minebex.pay.request.ProcTradeNewRequest;
import com.valsaro.minebex.pay.request.TradeConfirmNewRequest;
import com.valsaro.minebex.trade.model.PayResult;
import com.valsaro.minebex.trade.model.ProcessResult;
import com.valsaro.minebex.trade.pay.TradeInfo;
import com.valsaro.minebex.trade.pay.TradeResultHolder;
import com.valsaro.minebex.trade.payapi.PayHandler;
import com.valsaro.minebex.trade.payapi.PayHandlerFactory;
import com.valsaro.minebex.trade.request.CreateTradeRequest;
import com.valsaro.minebex.trade.request.GetTradeStatusRequest;
import com.valsaro.minebex.trade.request.TradeBalancePayRequest;
import com.valsaro.minebex.trade.request.UpdTradeRequest;
import com.valsaro.minebex.utils.ConfigUtils;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 订单流程的控制者，并将结果通过{@link TradeNewManager.PayStateListener}发送给调用方
 */
public class TradeNewManager {

    /**
     * Maps tradeInfo.payMethod to the name sent by createTrade and updateTrade. Methods 2, 6 and 7
     * all give alipay, and 4 and 5 both give tenpay. A method with no entry, such as 9, gives
     * null.
     */
    public static Map<Integer, String> payMethodNames = new HashMap<>();

    static {
        payMethodNames.put(2, "alipay");
        payMethodNames.put(3, "weixin");
        payMethodNames.put(4, "tenpay");
        payMethodNames.put(5, "tenpay");
        payMethodNames.put(6, "alipay");
        payMethodNames.put(7, "alipay");
        payMethodNames.put(8, "weixin_daifu");
        payMethodNames.put(10, "huabei");
        payMethodNames.put(11, "bdpay");
    }

    /**
     * One slot per request kind, so only the newest response of each kind is expected.
     */
    private CreateTradeRequest createRequest;
    private TradeConfirmNewRequest confirmRequest;
    private ProcTradeNewRequest processRequest;
    private UpdTradeRequest updateRequest;
    private StatusPollTimer statusTimer;
    private GetTradeStatusRequest statusRequest;
    private TradeBalancePayRequest balanceRequest;

    private boolean firstConfirm = true;//是否第一次请求接口
    private PayStateListener listener;
    /**
     * Count step consumed by adjustProductNum: 1 lowers, 2 raises, and any other value leaves the
     * count alone. It is reset to 0 once it is applied to a single count.
     */
    private int adjustType = 0;

    /**
     * Shared state for the whole flow. The caller fills in cart, address and payment choices, and
     * the response listeners write back the trade id, sign, timestamp and state that later
     * requests and payments read.
     */
    public TradeInfo tradeInfo = new TradeInfo();

    public TradeNewManager() {
    }

    /** The count step the next confirm applies; 0 after a failed count change, so none. */
    public void setCartNum(int num) {
        adjustType = num;
    }

    public void setAdjustType(int type) {
        adjustType = type;
    }

    public void setListener(PayStateListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the confirm request from tradeInfo, and only the first call on this manager is marked
     * as the first request. The result arrives through confirmListener, which may call this method
     * again with autoSelectAddress turned off.
     */
    public void requestConfirm() {
        if (confirmRequest != null && !confirmRequest.isFinished) {
            confirmRequest.finish();
        }
        confirmRequest = new TradeConfirmNewRequest();
        if (firstConfirm) {
            confirmRequest.setFirstRequest(true);
            firstConfirm = false;
        } else {
            confirmRequest.setFirstRequest(false);
        }
        // For a direct buy the pending count step is applied before productNums is copied into the
        // request, so the request carries the new count.
        if (tradeInfo.isDirectBuy) {
            confirmRequest.setDirectBuy();
            adjustProductNum();
        }

        confirmRequest.setRequestListener(confirmListener);
        confirmRequest.setItemIds(tradeInfo.cartIds);
        confirmRequest.setProductNums(tradeInfo.productNums);
        confirmRequest.setSatList(tradeInfo.satList);
        confirmRequest.setMemberDiscountId(tradeInfo.memberDiscountId);
        confirmRequest.setAid(tradeInfo.addressId);
        confirmRequest.setSatList(tradeInfo.satList);
        confirmRequest.setActivityId(tradeInfo.activityId);
        confirmRequest.setUseCoin(tradeInfo.useCoin ? 1 : 0);
        confirmRequest.setPromotionType(tradeInfo.promotionType);
        confirmRequest.setBizType(tradeInfo.bizType);
        confirmRequest.setAutoSelectAddress(tradeInfo.autoSelectAddress);
        // With the full-reduce coupon unchecked, 0 is sent instead of whatever id is still stored
        // in tradeInfo.
        if(tradeInfo.useFullReduceCoupon){
            confirmRequest.setFullReduceCouponId(tradeInfo.fullReduceCouponId);
        }else {
            confirmRequest.setFullReduceCouponId(0);
        }
        if (!TextUtils.isEmpty(tradeInfo.shoppingCoupon)){
            confirmRequest.setShoppingCoupon(tradeInfo.shoppingCoupon);
        }
        // Group-buy info always adds the pay direct type, and adds the group code only when it is
        // non-empty.
        if (tradeInfo.groupBuyInfo != null) {
            confirmRequest.setPayDirectType(tradeInfo.groupBuyInfo.payDirectType);
            if (!TextUtils.isEmpty(tradeInfo.groupBuyInfo.groupCode)){
                confirmRequest.setGroupCode(tradeInfo.groupBuyInfo.groupCode);
            }
        }
        if (tradeInfo.chargeInfo != null && !TextUtils.isEmpty(tradeInfo.chargeInfo.phone_charged)) {
            confirmRequest.setPhoneCharged(tradeInfo.chargeInfo.phone_charged);
        }
        confirmRequest.setRequestListener(confirmListener);
        RequestBlocker.sendRequest(confirmRequest);
    }

    /**
     * Works only when productNums holds a single count. Example: "3" with adjustType 1 becomes
     * "2", and "1" with adjustType 1 stays "1". With adjustType 2 and a max of 5, "5" stays "5". A
     * non-numeric count returns early and leaves adjustType set. A list such as "2,1" is left as
     * it is, and adjustType is not reset either.
     */
    private void adjustProductNum() {
        String[] arr = tradeInfo.productNums.split(",");
        if (arr != null && arr.length == 1) {
            String num = arr[0];
            int val = 0;
            try {
                val = Integer.parseInt(num);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            // 1：减少数量，2：增加数量
            if (adjustType == 1 && val > 1) {
                val -= 1;
            } else if (adjustType == 2
                    && val < ConfigManager.getInstance().getMaxProductNumber()) {
                val += 1;
            }
            // The count is written back even when unchanged, and adjustType is cleared so the same
            // step is not applied again on the next confirm.
            tradeInfo.productNums = val + "";
            adjustType = 0;
        }
    }

    /**
     * 构建商品购买数量，格式为  n1,n2,n3
     */
    private String buildProductNums(ConfirmResult confirmResult) {
        // Products are flattened across cart items in response order: items holding counts [2,1]
        // and [3] give "2,1,3". The trailing comma is dropped, and a null result or one with no
        // cart items gives "".
        StringBuilder nums = new StringBuilder();
        if (confirmResult != null && confirmResult.cart_items != null
                && !confirmResult.cart_items.isEmpty()) {
            for (CartItem item : confirmResult.cart_items) {
                if (item.mProducts != null && !item.mProducts.isEmpty()) {
                    for (Product product : item.mProducts) {
                        nums.append(product.mNum).append(",");
                    }
                }
            }
            if (nums.length() > 0) {
                nums.deleteCharAt(nums.length() - 1);
            }
        }
        return nums.toString();
    }

    /**
     * Only when no timestamp has been set yet (still 0) does this send an analytics event with the
     * current call stack and the app version name. Any error while reporting is swallowed, so
     * reporting never stops trade creation.
     */
    private void reportNullTradeTs() {
        try {
            if (tradeInfo.timestamp == 0) {
                HashMap<String, String> Pmap = new HashMap<>();
                // The Throwable is created only to capture the call path that reached trade
                // creation; it is never thrown.
                Throwable ex = new Throwable();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                String stackTrace = sw.toString();
                Pmap.put("trace", stackTrace);
                Pmap.put("versionName", DeviceUtils.getVersionName(MinebexApp.getApplication()));
                MobclickAgent.onEvent(MinebexApp.getApplication(), "k_TradeCreateNullTS", Pmap);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Only an ErrorTipException with response code 503 and a non-empty message shows the server's
     * own text. Every other failure gets the fallback msg passed in by the caller.
     */
    private void setErrorMessage(Exception e, TradeResultHolder holder, String msg) {
        if (e instanceof ErrorTipException) {
            ErrorTipException errorTipException = (ErrorTipException) e;
            if (errorTipException.mResposeCode == 503 && (!TextUtils.isEmpty(e.getMessage()))) {
                /*
                503返回码时直接显示服务器错误文字
                 */
                holder.message = e.getMessage();
                return;
            }
        }
        holder.message = msg;
    }

    /**
     * If a trade id already exists, the trade is updated instead of created, so a repeated submit
     * does not create a second trade. The result goes to createListener, which stores the new id,
     * sign and timestamp in tradeInfo.
     */
    public void createTrade() {
        if (!TextUtils.isEmpty(tradeInfo.tradeId)) {
            Logger.e("TradeNewManager", "create trade, but trade id is aready exist!" + tradeInfo.tradeId);
            updateTrade();
            return;
        }
        if (createRequest != null && !createRequest.isFinished) {
            createRequest.finish();
        }
        createRequest = new CreateTradeRequest();
        createRequest.setItemIds(tradeInfo.cartIds);
        createRequest.setProductNums(tradeInfo.productNums);
        // payMethodNames.get returns null for a method with no entry, and that null is passed to
        // setPayMethod as it is.
        createRequest.setAid(tradeInfo.addressId).setOrderSource(tradeInfo.orderSource).
                setPayMethod(payMethodNames.get(tradeInfo.payMethod)).
                setPrice(tradeInfo.price).setShippingId(tradeInfo.shippingId).
                setChargeInfo(tradeInfo.chargeInfo).setTimestamp(tradeInfo.timestamp).setSign(tradeInfo.sign).
                setWaitCount(tradeInfo.waitCount).setUseCoin(tradeInfo.useCoin ? 1 : 0).setRemark(tradeInfo.remark).setBizType(tradeInfo.bizType);
        if (!TextUtils.isEmpty(tradeInfo.referCode)) {
            createRequest.setReferCode(tradeInfo.referCode);
        }
        // The check runs here, before sending, so a reported stack trace shows how creation was
        // reached without a timestamp.
        reportNullTradeTs();
        createRequest.setInvoice(tradeInfo.invoice);
        if (tradeInfo.groupBuyInfo != null) {
            createRequest.setPayDirectType(tradeInfo.groupBuyInfo.payDirectType);
            createRequest.setGroupCode(tradeInfo.groupBuyInfo.groupCode);
        }
        if (tradeInfo.isDirectBuy) {
            createRequest.setDirectBuy();
        }
        if (!TextUtils.isEmpty(tradeInfo.payPassword)) {
            createRequest.setPayPassword(tradeInfo.payPassword);
        }
        createRequest.setMemberDiscountId(tradeInfo.memberDiscountId);
        if (!TextUtils.isEmpty(tradeInfo.shoppingCoupon)) {
            createRequest.setShoppingCoupon(tradeInfo.shoppingCoupon);
        }
        if (!TextUtils.isEmpty(tradeInfo.satList)) {
            createRequest.setSatList(tradeInfo.satList);
        }

        createRequest.setBalanceCost(tradeInfo.balanceCost);
        // A card is attached only when it has both a non-zero value and a code.
        if (tradeInfo.cardValue != 0 && !TextUtils.isEmpty(tradeInfo.cardCode)) {
            createRequest.setCardCode(tradeInfo.cardCode).setCardValue(tradeInfo.cardValue);
        }
        String channelRefer = MinebexApp.sessionTag;
        if (!TextUtils.isEmpty(channelRefer)) {
            createRequest.setSessionTag(channelRefer);
        }
        createRequest.setRequestListener(createListener);
        RequestBlocker.sendRequest(createRequest);
        // The cart change is announced as soon as the request is sent, not after createListener
        // sees the result.
        CartEventManager.getInstance().notifyCartChanged();
    }

    /**
     * Needs tradeInfo.tradeId from a created trade, and isZero is passed on as the zero-pay flag.
     * processListener then replaces the timestamp and sign that later updates and payments send.
     */
    public void processTrade(boolean isZero) {
        if (processRequest != null && !processRequest.isFinished) {
            processRequest.finish();
        }
        processRequest = new ProcTradeNewRequest();
        processRequest.setRequestListener(processListener);
        processRequest.setTradeId(tradeInfo.tradeId);
        processRequest.setActivityId(tradeInfo.activityId);
        processRequest.setZeroPay(isZero);
        RequestBlocker.sendRequest(processRequest);
    }

    /**
     * Resends the current price, balance cost and pay method for the existing trade. It sends them
     * with the sign and timestamp from the last create or process response.
     */
    public void updateTrade() {
        if (updateRequest != null && !updateRequest.isFinished) {
            updateRequest.finish();
        }
        updateRequest = new UpdTradeRequest();
        updateRequest.setTradeId(tradeInfo.tradeId);
        updateRequest.setTimestamp(tradeInfo.timestamp);
        updateRequest.setSign(tradeInfo.sign);
        updateRequest.setBalanceCost(tradeInfo.balanceCost);
        updateRequest.setPrice(tradeInfo.price);
        updateRequest.setPayMethod(payMethodNames.get(tradeInfo.payMethod));
        updateRequest.setRequestListener(updateListener);
        RequestBlocker.sendRequest(updateRequest);
    }

    /**
     * Needs a trade id and a non-negative price; otherwise it only logs. The analytics event is
     * sent only when called from PayNewActivity. A realPayment of 0 means the balance covers the
     * whole trade, so no third-party handler is started.
     */
    public void pay(Activity activity) {
        if (TextUtils.isEmpty(tradeInfo.tradeId) || tradeInfo.price < 0) {
            Logger.d("TradeNewManager", "pay trade failed, tradeId is Empty");
            return;
        }
        //支付方式统计
        if (activity != null && activity instanceof PayNewActivity) {
            Map<String, Object> paraMap = new HashMap<>();
            paraMap.put("tradeId", tradeInfo.tradeId);
            paraMap.put("price", tradeInfo.price);
            paraMap.put("payBank", tradeInfo.payMethod);
            paraMap.put("balance", tradeInfo.balanceCost);
            AnalyseAgent.getInstance().onEvent("pay_trade", paraMap);
        }
        if (tradeInfo.realPayment == 0) {
            payByBalance(activity);
        } else {
            payByThirdParty(activity);
        }

    }

    /**
     * Amounts are kept in cents and sent with two decimals: realPayment 1999 gives "19.99".
     * expired_time is createTime plus the configured pay duration.
     */
    private void payByThirdParty(Activity activity) {
        // tradeState 2 is set by statusListener or balanceListener once payment is confirmed, so a
        // repeat call after that does nothing.
        if (tradeInfo.tradeState == 2) {//已经支付完成，不需要再次发送请求
            return;
        }
        Map<String, String> paras = new HashMap<>();
        paras.put("out_trade_no", tradeInfo.tradeId);
        paras.put("subject", "示例商城-买母婴上示例商城");
        paras.put("body", String.format("支付共%d笔订单", 1));
        paras.put("sub_type", "UC");
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        paras.put("total_fee", String.format(Locale.US, "%.2f", (double) (tradeInfo.realPayment) / 100));
        paras.put("cash_balance_cost", String.format(Locale.US, "%.2f", (double) (tradeInfo.balanceCost) / 100));
        paras.put("ts", String.valueOf(tradeInfo.timestamp));
        // createTime and the configured pay duration are added as they are, with no unit
        // conversion.
        paras.put("expired_time", String.valueOf(tradeInfo.createTime + ConfigManager.getInstance().getPayDuration()));

        // Methods 4 and 5 share handler 4; method 5 differs only in sending the chosen bank's type
        // instead of "0". Methods 6, 7 and 8 add no extra parameters. Any method not listed leaves
        // handler null, so no payment starts and the listener gets no callback.
        PayHandler handler = null;
        switch (tradeInfo.payMethod) {
            case 2://支付宝app支付
                handler = PayHandlerFactory.createHandler(2);
                paras.put("pay_method", "alipay");
                paras.put("source", "app");
                break;
            case 3://微信app支付
                handler = PayHandlerFactory.createHandler(3);
                paras.put("pay_method", "weixin");
                paras.put("source", "app");
                break;
            case 4:
                handler = PayHandlerFactory.createHandler(4);
                paras.put("bank_type", "0");
                break;
            case 5:
                handler = PayHandlerFactory.createHandler(4);
                if (tradeInfo.bankInfo != null) {
                    paras.put("bank_type", tradeInfo.bankInfo.mBankType);
                }
                break;
            case 6:
                handler = PayHandlerFactory.createHandler(6);
                break;
            case 7:
                handler = PayHandlerFactory.createHandler(7);
                break;
            case 8:
                handler = PayHandlerFactory.createHandler(8);
                break;
            case 10:
                handler = PayHandlerFactory.createHandler(10);
                paras.put("pay_method", "huabei");
                paras.put("source", "app");
                break;
            case 11:
                handler = PayHandlerFactory.createHandler(11);
                paras.put("pay_method", "bdpay");
                paras.put("term_num", tradeInfo.termNum + "");
                paras.put("source", "app");
                break;
        }

        if (handler != null) {
            handler.setCallback(payApiListener);
            handler.startPay(activity, paras);
        }

    }

    /**
     * With internal pay enabled, the payment goes through handler 9 with a total fee of "0" and
     * reports through payApiListener like any other handler. Otherwise a balance-pay request is
     * sent and balanceListener reports the result.
     */
    private void payByBalance(Activity activity) {
        if (ConfigUtils.isInternalPayEnabled()) {
            Map<String, String> params = new HashMap<>();
            params.put("pay_method", "minebex");
            params.put("source", "app");
            params.put("out_trade_no", tradeInfo.tradeId);
            params.put("sub_type", "UC");
            params.put("total_fee", "0");
            params.put("cash_balance_cost", String.format("%.2f", (double) (tradeInfo.balanceCost) / 100));
            params.put("ts", String.valueOf(tradeInfo.timestamp));
            PayHandler handler = PayHandlerFactory.createHandler(9);
            if (handler != null) {
                handler.setCallback(payApiListener);
                handler.startPay(activity, params);
            }
        } else {
            if (balanceRequest != null && !balanceRequest.isFinished) {
                balanceRequest.finish();
            }
            balanceRequest = new TradeBalancePayRequest();
            // A passwordState of 0 sends "-" instead of the stored password.
            balanceRequest.setTradeId(tradeInfo.tradeId).setPayPassword(tradeInfo.passwordState == 0 ? "-" : tradeInfo.payPassword);
            balanceRequest.setRequestListener(balanceListener);
            RequestBlocker.sendRequest(balanceRequest);
        }

    }

    /**
     * Replaces any running poll with a new one that lasts 60 seconds and ticks every 10 seconds.
     * The status is queried about six times before onFinish reports a timeout.
     */
    public void startStatusTimer() {
        if (statusTimer != null) {
            statusTimer.stopPolling();
        }
        statusTimer = new StatusPollTimer(1000 * 60, 1000 * 10);
        statusTimer.start();
    }

    /**
     * Each tick sends a fresh status query and finishes the previous one if it is still running.
     * onFinish ends polling with a timeout result unless cancel was called first.
     */
    private class StatusPollTimer extends CountDownTimer {

        public StatusPollTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (statusRequest != null && !statusRequest.isFinished) {
                statusRequest.finish();
            }
            statusRequest = new GetTradeStatusRequest();
            statusRequest.setTradeId(tradeInfo.tradeId);
            if (tradeInfo.queryType != 0) {
                statusRequest.setQueryType(tradeInfo.queryType);
            }
            statusRequest.setRequestListener(statusListener);
            RequestBlocker.sendRequest(statusRequest);
        }

        @Override
        public void onFinish() {
            if (statusRequest != null && !statusRequest.isFinished) {
                statusRequest.finish();
                statusRequest = null;
            }
            // Built with the same number 4 as statusListener's holder but with status 3, so the
            // caller can tell a timeout from a DONE result, which has status 0.
            TradeResultHolder holder = new TradeResultHolder<>(4);
            holder.status = 3;
            holder.message = "支付超时";

            if (listener != null) {
                listener.onPayState(holder);
            }
        }

        /**
         * 关闭定时器
         */
        public void stopPolling() {
            // Finishing the outstanding query as well as cancelling the timer means no status
            // response or timeout is handled after polling stops.
            if (statusRequest != null && !statusRequest.isFinished) {
                statusRequest.finish();
                statusRequest = null;
            }
            cancel();
        }
    }

    /**
     * Drops the listener first, so responses still in flight report nothing. It then finishes
     * unfinished confirm, process, create and update requests and stops the poll timer.
     */
    public void release() {
        listener = null;
        if (confirmRequest != null && !confirmRequest.isFinished) {
            confirmRequest.finish();
        }
        if (processRequest != null && !processRequest.isFinished) {
            processRequest.finish();
            processRequest = null;
        }
        if (createRequest != null && !createRequest.isFinished) {
            createRequest.finish();
            createRequest = null;
        }
        if (updateRequest != null && !updateRequest.isFinished) {
            updateRequest.finish();
            updateRequest = null;
        }

        if (statusTimer != null) {
            statusTimer.stopPolling();
            statusTimer = null;
        }

    }

    /**
     * One holder is reused for every confirm response. Status 4 (shipping denied) or 6 (price over
     * limit) reaches the listener only when autoSelectAddress is already off. Otherwise confirm is
     * sent again with autoSelectAddress turned off.
     */
    private RequestListener<PayListModel<ConfirmResult>> confirmListener =
            new RequestListener<PayListModel<ConfirmResult>>() {
                // The holder is reused across responses, so a field set by an earlier response,
                // such as message or data, stays in place when a later response does not overwrite
                // it.
                private TradeResultHolder<ConfirmResult> holder =
                        new TradeResultHolder<>(10);

                @Override
                public void onComplete() {
                    if (listener == null) {
                        return;
                    }
                    // Example: a shipping_deny reply with autoSelectAddress true turns the flag
                    // off and confirms again. A second shipping_deny is then delivered to the
                    // listener.
                    if ((holder.status != 4 && holder.status != 6) || !tradeInfo.autoSelectAddress) {
                        listener.onPayState(holder);
                    } else {
                        tradeInfo.autoSelectAddress = false;//配送受限或售价超限时，重新请求确认
                        requestConfirm();
                    }
                }

                @Override
                public void onSuccess(PayListModel<ConfirmResult> confirmResultPayListModel) {
                    // A successful confirm also refreshes the config: the default pay method
                    // always, the pay methods only when the list is non-empty, and the promotions
                    // only when non-null.
                    if (confirmResultPayListModel.success && confirmResultPayListModel.mExtendsObj != null) {
                        if (tradeInfo.isDirectBuy) {//如果是直接购买，当确认接口返回商品信息时，更新下商品的购买数量
                            String nums = buildProductNums(confirmResultPayListModel.mExtendsObj);
                            // An empty result keeps the previous productNums.
                            if (!"".equals(nums)) {
                                Logger.d(getClass().getSimpleName(), "numsNew = " + nums);
                                tradeInfo.productNums = nums;
                            }
                        }

                        ConfigManager.getInstance()
                                .updateDefaultPayMethod(confirmResultPayListModel.mExtendsObj.mDefaultPayMethod);
                        if (confirmResultPayListModel.mExtendsObj.mPayMethods != null
                                && !confirmResultPayListModel.mExtendsObj.mPayMethods.isEmpty()) {
                            ConfigManager.getInstance().updatePayMethods(confirmResultPayListModel.mExtendsObj.mPayMethods);
                        }
                        if (confirmResultPayListModel.mExtendsObj.mPayPromotions != null) {
                            ConfigManager.getInstance().updatePayPromotions(confirmResultPayListModel.mExtendsObj.mPayPromotions);
                        }

                        holder.status = 0;
                        holder.data = confirmResultPayListModel.mExtendsObj;
                        holder.payList = confirmResultPayListModel;

                    } else if (confirmResultPayListModel.mExtendsObj != null
                            && TextUtils.equals(confirmResultPayListModel.mExtendsObj.data,
                                    "shipping_deny")) {
                            // Denial reasons are read from mExtendsObj.data when the success
                            // branch is not taken, and they are checked before the generic failure
                            // branch.
                            holder.status = 4;
                            holder.data = confirmResultPayListModel.mExtendsObj;
                    } else if (confirmResultPayListModel.mExtendsObj != null
                            && TextUtils.equals(confirmResultPayListModel.mExtendsObj.data,
                            "oversea_price_deny")) {//售价超限
                        holder.status = 6;
                        holder.data = confirmResultPayListModel.mExtendsObj;
                    } else {
                        holder.status = 1;
                        holder.message = confirmResultPayListModel.message;
                    }
                }

                @Override
                public void onError(Exception e) {
                    holder.status = 1;
                    setErrorMessage(e, holder, "获取订单信息失败,请稍后重试");
                }
            };

    private RequestListener<TradeCreateResult> createListener =
            new RequestListener<TradeCreateResult>() {
                // Holder built with 1 and reused; onComplete reports it once for each create
                // response.
                private TradeResultHolder<TradeCreateResult> holder =
                        new TradeResultHolder<>(1);

                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onPayState(holder);
                    }
                }

                @Override
                public void onSuccess(TradeCreateResult tradeCreateResult) {

                    if (tradeCreateResult.success) {
                        // These values are what updateTrade, pay and the poll timer read next, and
                        // tradeState 1 marks the trade as created but not paid.
                        tradeInfo.tradeId = tradeCreateResult.data;
                        tradeInfo.sign = tradeCreateResult.sign;
                        tradeInfo.timestamp = tradeCreateResult.timestamp;
                        tradeInfo.tradeState = 1;
                        tradeInfo.cardSuggestion = tradeCreateResult.mCardSuggestion;
                        holder.data = tradeCreateResult;
                        holder.status = 0;
                    } else if (TextUtils.equals(tradeCreateResult.data, "oversea_realname_authentication")) {
                        holder.status = 7;
                        holder.data = tradeCreateResult;
                    } else if (TextUtils.equals(tradeCreateResult.data, "shipping_deny")) {
                        holder.status = 4;
                        holder.data = tradeCreateResult;
                    } else if (TextUtils.equals(tradeCreateResult.data, "oversea_price_deny")) {//售价超限
                        holder.status = 6;
                        holder.data = tradeCreateResult;
                    } else if (!TextUtils.isEmpty(tradeCreateResult.data) &&
                            tradeCreateResult.data.startsWith("WAIT:")) {
                        tradeInfo.waitCount++;//等待次数加１，创建订单时附带此参数
                        // A "WAIT:" reply reports status 5, and the next createTrade call sends
                        // the raised waitCount.
                        holder.status = 5;
                        holder.data = tradeCreateResult;
                    } else if (TextUtils.equals(tradeCreateResult.data, "oversea_realname_notice")) {
                        holder.status = 8;
                        holder.data = tradeCreateResult;
                    } else {
                        // Any other reply, including an empty data string, is a generic failure
                        // that carries the server message.
                        holder.status = 1;
                        holder.message = tradeCreateResult.message;
                    }
                }

                @Override
                public void onError(Exception e) {
                    holder.status = 1;
                    setErrorMessage(e, holder, "创建订单失败");
                }
            };

    private RequestListener<PayListModel<ProcessResult>> processListener =
            new RequestListener<PayListModel<ProcessResult>>() {
                // Holder built with 8 and reused for every process response.
                private TradeResultHolder<ProcessResult> holder =
                        new TradeResultHolder<>(8);

                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onPayState(holder);
                    }
                }

                @Override
                public void onSuccess(PayListModel<ProcessResult> processResultPayListModel) {

                    if (processResultPayListModel.success && processResultPayListModel.mExtendsObj != null) {
                        if (processResultPayListModel.mExtendsObj.mPayMethods != null
                                && !processResultPayListModel.mExtendsObj.mPayMethods.isEmpty()) {
                            ConfigManager.getInstance().updatePayMethods(processResultPayListModel.mExtendsObj.mPayMethods);
                        }
                        // The new timestamp and sign replace the ones from createTrade, so
                        // updateTrade and the payment "ts" use them.
                        tradeInfo.timestamp = processResultPayListModel.mExtendsObj.timestamp;
                        tradeInfo.sign = processResultPayListModel.mExtendsObj.sign;
                        holder.status = 0;
                        holder.data = processResultPayListModel.mExtendsObj;
                        holder.payList = processResultPayListModel;
                    } else {
                        holder.status = 1;
                        // On failure the server message is shown as a toast here, and
                        // holder.message is left unset.
                        ToastUtils.showToast(processResultPayListModel.message);
                    }

                }

                @Override
                public void onError(Exception e) {
                    holder.status = 1;
                    setErrorMessage(e, holder, "获取订单失败");
                }
            };

    private RequestListener<TradeCreateResult> updateListener =
            new RequestListener<TradeCreateResult>() {
                // Holder built with 2; both success and failure reach the listener in onComplete.
                private TradeResultHolder<TradeCreateResult> holder =
                        new TradeResultHolder<>(2);

                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onPayState(holder);
                    }
                }

                @Override
                public void onSuccess(TradeCreateResult tradeCreateResult) {
                    if (tradeCreateResult.success) {
                        holder.status = 0;
                        holder.data = tradeCreateResult;
                    } else {

                        holder.status = 1;
                        holder.message = tradeCreateResult.message;
                    }
                }

                @Override
                public void onError(Exception e) {
                    holder.status = 1;
                    setErrorMessage(e, holder, "更新订单失败");
                }
            };

    private RequestListener<PayResult> statusListener = new RequestListener<PayResult>() {
        // Holder built with 4. onComplete does nothing because only a DONE status is reported. Any
        // other reply or error waits for the next tick or for the timeout in onFinish.
        private TradeResultHolder<PayResult> holder =
                new TradeResultHolder<>(4);

        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(PayResult payResult) {
            Logger.i("TradeNewManager", payResult.toString());
            if (payResult.success && TextUtils.equals(payResult.data, "DONE")) {
                // Cancelling the timer stops further ticks and keeps onFinish from reporting a
                // timeout after a confirmed payment.
                statusTimer.cancel();
                tradeInfo.tradeState = 2;
                holder.status = 0;
                holder.data = payResult;
                if (listener != null) {
                    listener.onPayState(holder);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }
    };

    private RequestListener<PayResult> balanceListener = new RequestListener<PayResult>() {
        // Holder built with 9. Success marks the trade paid (tradeState 2), so a later
        // payByThirdParty returns at once.
        private TradeResultHolder<PayResult> holder =
                new TradeResultHolder<>(9);

        @Override
        public void onComplete() {
            if (listener != null) {
                listener.onPayState(holder);
            }
        }

        @Override
        public void onSuccess(PayResult payResult) {
            if (payResult.success) {
                tradeInfo.tradeState = 2;
                holder.status = 0;
                holder.data = payResult;
            } else {
                holder.status = 1;
                holder.message = payResult.message;
            }
        }

        @Override
        public void onError(Exception e) {
            holder.status = 1;
            setErrorMessage(e, holder, "使用余额支付失败");
        }
    };

    /**
     * Shared by every PayHandler started here. A fresh holder with type 3 is built for each
     * callback, so nothing carries over between payments.
     */
    private PayHandler.PayCallback payApiListener = new PayHandler.PayCallback() {

        @Override
        public void onSuccess(String data) {
            // Handler success starts status polling, and it is the poll's DONE reply that sets
            // tradeState to 2; this callback does not.
            startStatusTimer();
            TradeResultHolder holder = new TradeResultHolder();
            holder.type = 3;
            holder.status = 0;
            holder.data = data;
            if (listener != null) {
                listener.onPayState(holder);
            }
        }

        @Override
        public void onFail(String error) {
            TradeResultHolder holder = new TradeResultHolder();

            holder.type = 3;
            holder.status = 1;
            holder.message = error;
            if (listener != null) {
                listener.onPayState(holder);
            }
        }
    };

    /**
     * Receives every result of the flow. The holder's construction number (10 confirm, 1 create, 8
     * process, 2 update, 4 status and timeout, 9 balance) or type 3 for handler callbacks tells
     * which stage produced it.
     */
    public interface PayStateListener {
        void onPayState(TradeResultHolder holder);
    }
}
