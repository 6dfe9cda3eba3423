/*
 * Groups the wallet screen's three roles: ShellAndMoneyFragment implements ViewContract,
 * ShellAndMoneyPresenter implements PresenterContract, and ShellAndMoneyModel implements
 * ModelContract. The view gets its presenter through the onResult callback. The presenter calls
 * the model with RequestListeners and pushes the results back through the view methods.
 */
package com.valsaro.minebex.member.shellandmoney;

import android.app.Activity;

import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.member.shell.adapter.ShellTaskAdapter;
import com.valsaro.minebex.member.shellandmoney.callback.ResultCallback;
import com.valsaro.minebex.member.shellandmoney.model.ShellTaskList;
import com.valsaro.minebex.net.RequestListener;

public interface ShellAndMoneyContract {
    /**
     * View端需要实现的接口
     */
    interface ViewContract extends ResultCallback<PresenterContract> {
        /**
         * Ends the pull-to-refresh indicator once a task load finishes.
         */
        void hideRefreshing();

        void showPoints(int points);

        void showShellDesc(String desc);

        void showEmptyRetry();

        void showBalance(String balance);

        void showLoading();

        void hideLoading();

        /**
         * Navigates to a target string returned by a task exchange.
         */
        void openTarget(String target);

        /**
         * Sets the action for the red packet area to the given target.
         */
        void setRedPacketTarget(String target);
    }

    /**
     * Presenter端需要实现的接口
     */
    interface PresenterContract {
        void loadUserInfo();

        void loadTasks();

        void showCachedBalance();

        /**
         * Must be called before loadTasks, whose listener updates the adapter this creates.
         */
        ShellTaskAdapter createAdapter(Activity activity);
    }

    /**
     * Model端需要实现的接口
     */
    interface ModelContract {
        void requestUserInfo(RequestListener<MinebexUserInfo> listener);

        /**
         * Sends the task-list request with extra seller, business type and business id parameters.
         */
        void exchangeTask(String sellerUid, String bizType, String bizId, RequestListener<ShellTaskList> listener);

        void requestTaskList(RequestListener<ShellTaskList> listener);

        MinebexUserInfo getCurrentUser();

        void saveUser(MinebexUserInfo minebexUserInfo);

        /**
         * Broadcasts a new point total to other listeners.
         */
        void postPointsChanged(int points);
    }
}
