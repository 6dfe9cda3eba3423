/*
 * Links the wallet view and the model. The constructor registers the presenter with the view.
 * createAdapter builds the task adapter and keeps it, and a task click sends an exchange and opens
 * any target that comes back. loadUserInfo saves the fetched user, updates the points, the balance
 * and the red packet target, and broadcasts the points. loadTasks fills the adapter, so it must
 * follow createAdapter.
 */
package com.valsaro.minebex.member.shellandmoney;

import android.app.Activity;
import android.text.TextUtils;

import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.member.shell.adapter.ShellTaskAdapter;
import com.valsaro.minebex.member.shellandmoney.model.ShellTaskList;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.ExceptionHandler;

import java.math.BigDecimal;

public class ShellAndMoneyPresenter implements ShellAndMoneyContract.PresenterContract {
    private final ShellAndMoneyContract.ModelContract model;
    private final ShellAndMoneyContract.ViewContract view;
    /**
     * Null until createAdapter runs, and the loadTasks listener uses it.
     */
    private ShellTaskAdapter taskAdapter;

    public ShellAndMoneyPresenter(
            ShellAndMoneyContract.ModelContract model,
            ShellAndMoneyContract.ViewContract view) {
        this.model = model;
        this.view = view;
        // This is the only place the view receives its presenter.
        view.onResult(this);
    }

    @Override
    public ShellTaskAdapter createAdapter(Activity activity) {
        taskAdapter = new ShellTaskAdapter(activity);
        taskAdapter.setListener(new ShellTaskAdapter.TaskClickListener() {
            @Override
            public void onClick(String sellerUid, String bizType, String bizId) {
                // The loading dialog shown here is dismissed in onComplete.
                view.showLoading();
                model.exchangeTask(sellerUid, bizType, bizId, new RequestListener<ShellTaskList>() {
                    @Override
                    public void onComplete() {
                        view.hideLoading();
                    }

                    @Override
                    public void onSuccess(ShellTaskList result) {
                        // Navigation happens only when the response carries a non-empty target.
                        if (result != null && !TextUtils.isEmpty(result.mTarget)) {
                            view.openTarget(result.mTarget);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors go to ExceptionHandler, and no retry is offered.
                        ExceptionHandler.handle(e);
                    }
                });
            }
        });
        return taskAdapter;
    }

    @Override
    public void loadUserInfo() {
        RequestListener<MinebexUserInfo> listener = new RequestListener<MinebexUserInfo>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(MinebexUserInfo info) {
                // A null result is ignored, so the cached values stay on screen.
                if (info != null) {
                    model.saveUser(info);
                    view.showPoints(info.mPoint);
                    // 红包根据分钱数量
                    view.showBalance(formatCents(info.mWechatMoney));
                    // The fragment captures this link in the red packet click listener.
                    view.setRedPacketTarget(info.mWechatMoneyLink);
                    // Broadcast after saving and display, so subscribers get the same total the
                    // screen shows.
                    model.postPointsChanged(info.mPoint);
                }
            }

            @Override
            public void onError(Exception e) {
                // Failures are only logged, and the screen keeps its previous values.
                ErrorLogger.log(e);
            }
        };
        model.requestUserInfo(listener);
    }

    @Override
    public void loadTasks() {
        RequestListener<ShellTaskList> listener = new RequestListener<ShellTaskList>() {
            @Override
            public void onComplete() {
                // Refreshes the adapter and ends the pull-to-refresh indicator after the response
                // is handled.
                taskAdapter.notifyDataSetChanged();
                view.hideRefreshing();
            }

            @Override
            public void onSuccess(ShellTaskList result) {
                // The adapter is cleared and refilled only for a non-empty list, so an empty
                // response keeps the tasks already shown.
                if (result.mTaskList != null && result.mTaskList.size() > 0) {
                    taskAdapter.clearData();
                    taskAdapter.addData(result.mTaskList);
                }
                // Avatars and the description are applied even when the task list was empty.
                taskAdapter.bindAvatars(result.mAvatars, result.mMyAvatar);
                view.showShellDesc(result.mShellDesc);
            }

            @Override
            public void onError(Exception e) {
                ErrorLogger.log(e);
                // Switches the empty view to its failed state, whose retry reloads tasks.
                view.showEmptyRetry();
            }
        };
        model.requestTaskList(listener);
    }

    @Override
    public void showCachedBalance() {
        // Stored user from the model; when it is null, nothing is shown until the network load.
        MinebexUserInfo info = model.getCurrentUser();
        if (info != null) {
            view.showPoints(info.mPoint);
            // The cached path uses the user's own balance string, while the network path formats
            // mWechatMoney with formatCents.
            view.showBalance(info.getBalanceString());
        }
    }

    /**
     * Divides cents by 100 to two decimals, rounding half up, e.g. 12345 gives "123.45", 5 gives
     * "0.05", 0 gives "0.00" and -150 gives "-1.50".
     */
    public String formatCents(int cents) {
        BigDecimal money = new BigDecimal(cents);
        BigDecimal unit = new BigDecimal(100);
        // 除到2位小数，四舍五入
        return money.divide(unit, 2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
