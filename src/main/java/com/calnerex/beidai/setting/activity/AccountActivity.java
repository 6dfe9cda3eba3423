/*
 * Builds the account-security screen from a list sent by the server. onCreate shows a loading
 * indicator and calls loadAccountConfig, whose callback turns each AccountModel into a row view
 * appended to contentLayout. The item key chooses the row type: "divider" gives a DividerItemView,
 * "gesture" a GestureSettingItemView, and anything else an AccountItemView built from the model.
 * Gesture rows are also kept in gestureViews so that onResume can refresh them each time the
 * screen comes back to the foreground. A failed or unsuccessful response shows an error state
 * whose click runs loadAccountConfig again.
 */
package com.calnerex.beidai.setting.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdBaseSwipeBackActivity;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.setting.model.AccountModel;
import com.calnerex.beidai.setting.request.AccountConfigRequest;
import com.calnerex.beidai.setting.views.AccountItemView;
import com.calnerex.beidai.setting.views.DividerItemView;
import com.calnerex.beidai.setting.views.GestureSettingItemView;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户安全
 */
@Router(value = "bbd/user/account", bundleName = "Home", isPublic = false)
@PageTrack(screenName = "账户安全")
public class AccountActivity extends BdBaseSwipeBackActivity {
    private LinearLayout contentLayout;
    private EmptyView loadingView;
    private AccountConfigRequest configRequest;
    /**
     * Created only when the first gesture row is added, so it stays null when the response has
     * none; onResume checks for that before refreshing.
     */
    private List<GestureSettingItemView> gestureViews;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_account);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        loadingView = (EmptyView) findViewById(R.id.loading_view);
        // The loading view stays up until the callback either hides it on success or switches it
        // to the error state.
        loadingView.showLoading();
        loadAccountConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gestureViews != null && gestureViews.size() > 0) {
            for (GestureSettingItemView gestureItemView : gestureViews) {
                gestureItemView.refresh();
            }
        }
    }

    /**
     * Does nothing while a previous request exists and is unfinished, so retry taps during a
     * pending load cannot start a second request.
     */
    final void loadAccountConfig() {
        if (configRequest != null && !configRequest.isFinish()) {
            return;
        }
        configRequest = new AccountConfigRequest();
        final AccountActivity activity = this;
        configRequest.setRequestListener(new NetCallback<BaseModel<List<AccountModel>>>() {
            public final void onSuccess(BaseModel<List<AccountModel>> result) {
                // A response with success false or null data is treated like a network error: the
                // error view with a retry click replaces the loading state.
                if (!result.success || result.data == null) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                    activity.loadingView.showError(new View.OnClickListener() {
                        public final void onClick(View v) {
                            activity.loadAccountConfig();
                        }
                    });
                    return;
                }
                List<AccountModel> accountList = result.data;
                GestureSettingItemView gestureItemView;
                if (accountList != null && accountList.size() > 0) {
                    for (AccountModel model : accountList) {
                        // TextUtils.equals is null-safe, so an item whose key is null falls
                        // through to the AccountItemView branch.
                        if (TextUtils.equals(model.key, "divider")) {
                            DividerItemView divider = new DividerItemView(activity);
                            activity.contentLayout.addView(divider);
                        } else if (TextUtils.equals(model.key, "gesture")) {
                            gestureItemView = new GestureSettingItemView(activity);
                            activity.contentLayout.addView(gestureItemView);
                            if (gestureViews == null) {
                                gestureViews = new ArrayList<>();
                            }
                            gestureViews.add(gestureItemView);
                        } else {
                            AccountItemView itemView = new AccountItemView(activity, model);
                            activity.contentLayout.addView(itemView);
                        }
                    }
                }
                // Hidden even when the list is empty, which leaves an empty content area rather
                // than the error view.
                activity.loadingView.setVisibility(View.GONE);
            }

            public final void onError(Exception e) {
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.showError(new View.OnClickListener() {
                    public final void onClick(View v) {
                        activity.loadAccountConfig();
                    }
                });
            }

            public final void onComplete() {

            }
        });
        addRequestToQueue(configRequest);
    }
}
