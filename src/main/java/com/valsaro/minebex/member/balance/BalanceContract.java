/*
 * Interfaces for the balance page's three layers. The view calls into the presenter, the presenter
 * starts the model's requests through RequestListener callbacks, and results come back to the view
 * through its show and open methods.
 */
package com.valsaro.minebex.member.balance;

import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.member.balance.callback.ResultCallback;
import com.valsaro.minebex.member.balance.model.been.AccountBalanceInfo;
import com.valsaro.minebex.module.member.AuthResult;
import com.valsaro.minebex.net.RequestListener;

/**
 * description: 余额页面主视图、Presenter和Model定义
 */

public interface BalanceContract {

    /**
     * The presenter side. getBuyTarget and getVipBackCashTarget let the view read the addresses
     * its buttons open.
     */
    interface BalancePresenter {

        void loadBalance();

        void loadUserInfo();

        void requestWithdraw();

        String getBuyTarget();

        String getVipBackCashTarget();
    }

    interface BalanceView extends ResultCallback<BalancePresenter> {

        void showContent();

        void showRetry();

        void openWithdraw(MinebexUserInfo userInfo);

        void showMessage(String message);

        void showBalances(String first, String second, String third, String fourth);

        void openBindAlipay(MinebexUserInfo userInfo);

        void showBackground(String imageUrl);

        void showAuthNotice(String notice);

    }

    interface BalanceModel {

        /**
         * loadUserInfo fetches asynchronously and reports through the listener, while getUserInfo
         * and setUserInfo read and store the held user info synchronously.
         */
        void loadUserInfo(RequestListener<MinebexUserInfo> listener);

        MinebexUserInfo getUserInfo();

        void setUserInfo(MinebexUserInfo userInfo);

        void loadBalance(RequestListener<AccountBalanceInfo> listener);

        void checkAuth(RequestListener<AuthResult> listener);
    }
}
