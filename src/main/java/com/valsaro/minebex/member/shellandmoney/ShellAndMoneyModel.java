/*
 * Carries out the wallet's data operations. Each request kind keeps its latest request in a field
 * and finishes the previous one before sending a new one. requestTaskList and exchangeTask share
 * clubTaskRequest, so starting either one finishes a pending instance of the other. User info is
 * read and stored through AccountManager, and point changes are broadcast on EventBus.
 */
package com.valsaro.minebex.member.shellandmoney;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.member.shell.event.PointChangedEvent;
import com.valsaro.minebex.member.shellandmoney.model.ShellTaskList;
import com.valsaro.minebex.member.shellandmoney.request.GetClubTaskRequest;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;

import de.greenrobot.event.EventBus;

public class ShellAndMoneyModel implements ShellAndMoneyContract.ModelContract {
    /**
     * Latest user info request, finished before a new one replaces it.
     */
    private GetUserInfoRequest userInfoRequest;
    /**
     * Shared by requestTaskList and exchangeTask.
     */
    private GetClubTaskRequest clubTaskRequest;

    @Override
    public void requestUserInfo(RequestListener<MinebexUserInfo> listener) {
        if (userInfoRequest != null) {
            userInfoRequest.finish();
        }
        userInfoRequest = new GetUserInfoRequest();
        userInfoRequest.setRequestListener(listener);
        RequestBlocker.sendRequest(userInfoRequest);
    }

    @Override
    public void requestTaskList(RequestListener<ShellTaskList> listener) {
        if (clubTaskRequest != null) {
            clubTaskRequest.finish();
        }
        clubTaskRequest = new GetClubTaskRequest();
        clubTaskRequest.setRequestListener(listener);
        RequestBlocker.sendRequest(clubTaskRequest);
    }

    @Override
    public MinebexUserInfo getCurrentUser() {
        // Returns the locally stored user, which the presenter checks for null before use.
        return AccountManager.getUserInfo();
    }

    @Override
    public void saveUser(MinebexUserInfo minebexUserInfo) {
        AccountManager.saveUserInfo(minebexUserInfo);
    }

    @Override
    public void postPointsChanged(int points) {
        // Posts on the default bus, so any subscriber to PointChangedEvent receives the new total.
        EventBus.getDefault().post(new PointChangedEvent(points));
    }

    @Override
    public void exchangeTask(String sellerUid, String bizType, String bizId, RequestListener<ShellTaskList> listener) {
        if (clubTaskRequest != null) {
            clubTaskRequest.finish();
        }
        clubTaskRequest = new GetClubTaskRequest();
        clubTaskRequest.setRequestListener(listener);
        // Same request type as the plain task list, with the exchange parameters added.
        clubTaskRequest.setClubParams(sellerUid, bizType, bizId);
        RequestBlocker.sendRequest(clubTaskRequest);
    }
}
