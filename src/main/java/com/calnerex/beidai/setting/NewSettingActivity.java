/*
 * Settings screen. onCreate shows a loading view, labels the bottom button by login state and
 * calls loadSettings. loadSettings fetches the server config and appends one view per item to
 * contentLayout, in server order and chosen by item key. Gesture rows are kept in settingViews so
 * onResume can refresh them. The bottom button either confirms and sends a logout request or opens
 * the login route. Both requests are guarded so that a second one is not queued while the first is
 * still running.
 */
package com.calnerex.beidai.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdBaseSwipeBackActivity;
import com.calnerex.beidai.base.model.CommonModel;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.setting.model.SettingModel;
import com.calnerex.beidai.setting.request.SettingConfigRequest;
import com.calnerex.beidai.setting.request.UserLogoutRequest;
import com.calnerex.beidai.setting.views.DividerItemView;
import com.calnerex.beidai.setting.views.GestureSettingItemView;
import com.calnerex.beidai.setting.views.PushSettingItemView;
import com.calnerex.beidai.setting.views.SettingItemView;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.model.ItemDetail;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.util.UserSessionUtils;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.views.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版设置页
 */
@Router(bundleName = "Home", value = {"bbd/mine/setting"})
@PageTrack(value = "设置页")
public class NewSettingActivity extends BdBaseSwipeBackActivity implements View.OnClickListener{

    private LinearLayout contentLayout;
    private EmptyView loadingView;
    private SettingConfigRequest configRequest;
    // Reused while unfinished, so repeated taps on the dialog's confirm button do not queue more
    // than one logout.
    UserLogoutRequest logoutRequest;
    private TextView quitButton;
    // Stays null until the config contains a gesture item, and before the config arrives.
    private List<GestureSettingItemView> settingViews; //手势密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_setting_new);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        loadingView = (EmptyView) findViewById(R.id.loading_view);
        // The loading view stays up until loadSettings's request succeeds; loadSettings is what
        // fetches and builds the page.
        loadingView.showLoading();
        quitButton = (TextView) findViewById(R.id.tv_quit);
        // The label is set once at creation and does not change if the login state changes while
        // the page is open.
        if (AccountManager.isLogin()) {
            quitButton.setText("安全退出");
        } else {
            quitButton.setText("登录示例贷");
        }
        quitButton.setOnClickListener(this);
        loadSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each gesture row on every resume. Before the config has loaded the list is
        // null and nothing happens.
        if (settingViews != null && settingViews.size() > 0) {
            for (GestureSettingItemView view : settingViews) {
                view.refresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_quit) {
            if (AccountManager.isLogin()) {
                // The event is posted as soon as the button is tapped, before the dialog appears,
                // so it fires even if the user then cancels.
                EventBus.getDefault().post(new ItemDetail());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确定要退出登录吗？");
                builder.setNegativeButton(R.string.dialog_btn_cancel, null);
                builder.setPositiveButton(R.string.dialog_btn_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new request is built only when none exists or the previous one has
                        // finished.
                        if (logoutRequest == null || logoutRequest.isFinish()) {
                            logoutRequest = new UserLogoutRequest();
                            logoutRequest.setRequestListener(new NetCallback<CommonModel>() {
                                @Override
                                public void onSuccess(CommonModel result) {
                                    // Only a successful response clears the session and the OCR
                                    // user info and closes the page. Otherwise the server's
                                    // message is shown and the page stays open.
                                    if(result.success) {
                                        UserSessionUtils.clearSession();
                                        OcrUserInfoManager.clear();
                                        finish();
                                    } else {
                                        ToastUtils.showToast(result.message);
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    handleException(e);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                            addRequestToQueue(logoutRequest);
                        }
                    }
                });
                builder.show();
            } else {
                // When not logged in, the button opens the login route and closes settings instead
                // of showing the dialog.
                HBRouter.open(this, "beidai://bbd/user/login");
                finish();
            }
        }
    }

    final void loadSettings() {
        // Ignores the call while an earlier config request is still in flight, such as after a
        // double tap on retry.
        if (configRequest != null && !configRequest.isFinish()) {
            return;
        }
        configRequest = new SettingConfigRequest();
        final NewSettingActivity activity = this;
        configRequest.setRequestListener(new NetCallback<BaseModel<SettingModel>>() {
            @Override
            public void onSuccess(BaseModel<SettingModel> result) {
                // Views are appended, never cleared. Retries only come from the error paths below,
                // which add nothing, so a reload does not duplicate rows.
                if (result.success && result.data != null) {
                    List<SettingModel.SettingItem> settingDatas = result.data.settingDatas;
                    if (settingDatas != null && settingDatas.size() > 0) {
                        for (SettingModel.SettingItem settingItem : settingDatas) {

                            // Unknown keys fall through to the generic SettingItemView, which
                            // receives the whole server item.
                            if (TextUtils.equals(settingItem.key, "divider")) {
                                DividerItemView itemView = new DividerItemView(activity);
                                contentLayout.addView(itemView);
                            } else if (TextUtils.equals(settingItem.key, "push_set")) {
                                PushSettingItemView itemView = new PushSettingItemView(activity, settingItem);
                                contentLayout.addView(itemView);
                            } else if (TextUtils.equals(settingItem.key, "gesture")) {
                                GestureSettingItemView itemView = new GestureSettingItemView(activity);
                                contentLayout.addView(itemView);
                                // Created lazily, so the list exists only when at least one
                                // gesture row was added.
                                if (settingViews == null) {
                                    settingViews = new ArrayList<>();
                                }
                                settingViews.add(itemView);
                            } else {
                                SettingItemView itemView = new SettingItemView(activity, settingItem);
                                contentLayout.addView(itemView);
                            }
                        }
                    }
                    // Debug builds add a developer-options entry after all server items.
                    if (Logger.DEBUG) {
                        SettingModel.SettingItem settingItem = new SettingModel.SettingItem();
                        settingItem.icon = "http://cdn.example/open201926/42fd82e0aa2aafb6_66x66.png";
                        settingItem.title = "开发者选项";
                        settingItem.target = "beidai://bbd/user/development";
                        SettingItemView itemView = new SettingItemView(activity, settingItem);
                        contentLayout.addView(itemView);
                    }
                    // The loading view is hidden only after every row has been added. With an
                    // empty item list the page shows just the bottom button.
                    loadingView.setVisibility(View.GONE);
                } else {
                    // A response without success or data shows the error state, whose retry calls
                    // loadSettings again.
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadSettings();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                // Network or parse failures show the same retryable error state as an unsuccessful
                // response.
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSettings();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
        // Queued through the base activity.
        addRequestToQueue(configRequest);
    }

}
