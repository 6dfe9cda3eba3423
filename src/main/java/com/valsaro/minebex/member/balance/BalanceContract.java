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
     * The view side. getBalanceText and getAuthStatusText let the presenter read back the text
     * currently shown.
     */
    interface BalanceView {

        void showLoading();

        void hideLoading();

        void refreshBalance();

        String getBalanceText();

        String getAuthStatusText();
    }

    interface BalancePresenter extends ResultCallback<BalanceView> {

        void start();

        void stop();

        void saveUserInfo(MinebexUserInfo userInfo);

        void onBalanceLoaded(String balance);

        /**
         * The four strings are positional with no names, so callers and implementers must agree on
         * their order.
         */
        void submitAuth(String first, String second, String third, String fourth);

        void onUserInfoLoaded(MinebexUserInfo userInfo);

        void onAuthResult(String response);

        void onError(String error);

    }

    /**
     * loadUserInfo, loadBalance and checkAuth answer through the given listener, while getUserInfo
     * and setUserInfo return at once.
     */
    interface BalanceModel {

        void loadUserInfo(RequestListener<MinebexUserInfo> listener);

        MinebexUserInfo getUserInfo();

        void setUserInfo(MinebexUserInfo userInfo);

        void loadBalance(RequestListener<AccountBalanceInfo> listener);

        void checkAuth(RequestListener<AuthResult> listener);
    }
}
