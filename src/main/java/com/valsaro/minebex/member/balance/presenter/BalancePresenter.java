/*
 * Builds one RequestListener per call and hands it to the model. Success handlers push results to
 * the view or store them. Every error handler logs the exception, and only the balance load also
 * shows a retry screen. The balance response also leaves two navigation targets in fields that the
 * fragment reads later. Withdrawal goes through an auth check and then a check of the stored
 * user's Alipay binding before the view opens a route.
 */
package com.valsaro.minebex.member.balance.presenter;

import android.text.TextUtils;

import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.member.balance.BalanceContract;
import com.valsaro.minebex.member.balance.model.been.AccountBalanceInfo;
import com.valsaro.minebex.module.member.AuthResult;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ErrorLogger;

import java.text.DecimalFormat;

/**
 * Loads balance and account data through the model and passes formatted values to the view. The
 * click handlers reach it through getBuyTarget, getVipBackCashTarget and requestWithdraw.
 */
public class BalancePresenter implements BalanceContract.BalancePresenter {
    private BalanceContract.BalanceView view;
    private BalanceContract.BalanceModel model;

    /**
     * Set only by a successful balance response and null before that; the getters turn null into
     * an empty string, so the fragment's clicks do nothing until a target arrives.
     */
    private String buyTarget;
    private String vipBackCashTarget;

    public BalancePresenter(BalanceContract.BalanceModel model, BalanceContract.BalanceView view) {
        this.model = model;
        this.view = view;
        // Registers itself with the view, so the presenter must be built before the fragment
        // reaches onActivityCreated, which calls into it.
        this.view.setPresenter(this);
    }

    @Override
    public void loadBalance() {
        RequestListener<AccountBalanceInfo> listener = new RequestListener<AccountBalanceInfo>() {
            @Override
            public void onSuccess(AccountBalanceInfo info) {
                // The loading view is hidden before the fields are filled. On error, showRetry()
                // shows a retry screen instead.
                view.showContent();
                buyTarget = info.mBuyTarget;
                vipBackCashTarget = info.mVipBackCashTarget;
                view.showBackground(info.mBackImg);
                view.showBalances(formatMoney(info.mTotalBalance), formatMoney(info.mAvailableWithdrawBalance), formatMoney(info.mVipBackCash), info.mPrompt);
            }

            @Override
            public void onError(Exception e) {
                ErrorLogger.log(e);
                view.showRetry();
            }

            @Override
            public void onComplete() {

            }
        };
        model.loadBalance(listener);
    }

    @Override
    public void loadUserInfo() {
        RequestListener<MinebexUserInfo> listener = new RequestListener<MinebexUserInfo>() {
            @Override
            public void onSuccess(MinebexUserInfo info) {
                // A null result is ignored so the stored user is not overwritten with null.
                if (info == null) return;
                // Stores the fresh user through AccountManager, which handleWithdraw later reads
                // back through getUserInfo.
                model.setUserInfo(info);
            }

            @Override
            public void onError(Exception e) {
                // Failure only logs, so the view is left unchanged and the previously stored user
                // stays in place.
                ErrorLogger.log(e);
            }

            @Override
            public void onComplete() {
            }
        };
        model.loadUserInfo(listener);
    }

    @Override
    public void requestWithdraw() {
        RequestListener<AuthResult> listener = new RequestListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult data) {
                // Null data does nothing. When inBlackList is set, withdrawal needs isVerified;
                // otherwise mNotice is shown in a dialog. When inBlackList is not set,
                // withdrawal always proceeds.
                if (data != null) {
                    if (data.inBlackList) {
                        if (data.isVerified) {
                            handleWithdraw();
                        } else {
                            view.showAuthNotice(data.mNotice);
                        }
                    } else {
                        handleWithdraw();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                ErrorLogger.log(e);
            }

            @Override
            public void onComplete() {

            }
        };
        // The auth check runs on every accepted withdraw click; if it fails, the error is only
        // logged and the user sees nothing.
        model.checkAuth(listener);
    }

    private void handleWithdraw() {
        // Uses whatever user is stored at this moment, which loadUserInfo may or may not have
        // refreshed yet.
        MinebexUserInfo info = model.getUserInfo();
        if (info == null) {
            view.showMessage("请先登录");
            return;
        }
        // Null or empty mAliPay counts as unbound and leads to a message plus the binding screen
        // instead of the withdraw screen.
        boolean hasBindAliPay = !TextUtils.isEmpty(info.mAliPay);
        if (hasBindAliPay) {
            view.openWithdraw(info);
        } else {
            view.showMessage("请先绑定支付宝");
            view.openBindAlipay(info);
        }
    }

    @Override
    public String getBuyTarget() {
        return buyTarget != null ? buyTarget : "";
    }

    @Override
    public String getVipBackCashTarget() {
        return vipBackCashTarget != null ? vipBackCashTarget : "";
    }

    /**
     * Treats amt as hundredths and always prints two decimals with at least one integer digit:
     * 12345 gives 123.45, 5 gives 0.05 and 0 gives 0.00.
     */
    private String formatMoney(int amt) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(amt / 100d);
    }

}
