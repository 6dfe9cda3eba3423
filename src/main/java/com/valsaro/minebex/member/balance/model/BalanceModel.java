/*
 * Sends the balance screen's three network requests and reads or writes the current user through
 * AccountManager. Each load method keeps its last request in a field. A new call finishes any
 * earlier request of that kind, then builds, wires and sends a fresh one through RequestBlocker,
 * so the model holds at most one request of each kind. Results go only to the listener the
 * presenter passes in, and the model keeps no response data itself.
 */
package com.valsaro.minebex.member.balance.model;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.member.balance.BalanceContract;
import com.valsaro.minebex.member.balance.model.been.AccountBalanceInfo;
import com.valsaro.minebex.member.balance.request.GetAccountInfoRequest;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.module.member.AuthResult;
import com.valsaro.minebex.module.member.AuthStatusRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;

public class BalanceModel implements BalanceContract.BalanceModel {

    /**
     * One slot per request kind, null until that load first runs.
     */
    private GetAccountInfoRequest accountInfoRequest;
    private GetUserInfoRequest userInfoRequest;
    private AuthStatusRequest authStatusRequest;

    @Override
    public void loadBalance(RequestListener<AccountBalanceInfo> listener) {
        // The earlier request is finished before this field is overwritten, because the field is
        // the only reference the model keeps to it.
        if (accountInfoRequest != null) {
            accountInfoRequest.finish();
        }
        accountInfoRequest = new GetAccountInfoRequest();
        accountInfoRequest.setRequestListener(listener);
        RequestBlocker.sendRequest(accountInfoRequest);
    }

    @Override
    public void loadUserInfo(RequestListener<MinebexUserInfo> listener) {
        if (userInfoRequest != null) {
            userInfoRequest.finish();
        }
        userInfoRequest = new GetUserInfoRequest();
        userInfoRequest.setRequestListener(listener);
        RequestBlocker.sendRequest(userInfoRequest);
    }

    @Override
    public void checkAuth(RequestListener<AuthResult> listener) {
        if (authStatusRequest != null) {
            authStatusRequest.finish();
        }
        authStatusRequest = new AuthStatusRequest();
        authStatusRequest.setRequestListener(listener);
        RequestBlocker.sendRequest(authStatusRequest);
    }

    @Override
    public MinebexUserInfo getUserInfo() {
        // Reads the shared current user that setUserInfo updates; the presenter's withdraw path
        // relies on this value.
        return AccountManager.getCurrentUser();
    }

    @Override
    public void setUserInfo(MinebexUserInfo userInfo) {
        AccountManager.updateUserInfo(userInfo);
    }
}
