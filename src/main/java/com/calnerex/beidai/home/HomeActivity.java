/*
 * Hosts three bottom tabs, each backed by a fragment swapped in through one FragmentSwitcher, and
 * sends incoming intents, push payloads and deep links to a tab or page. onCreate wires the tab
 * clicks, binds the tab views, registers with EventBus, handles any push or deep link, starts a
 * user-info refresh and then shows the tab in currentTab; onNewIntent repeats the routing for
 * later intents. showTab is the one path to a tab: it tags the fragment arguments with an
 * analytics target, switches the fragment and updates tab selection and status-bar color. Each
 * AccountEvent triggers a user-info reload, whose result is stored in AccountManager and posted
 * again on EventBus.
 */
package com.calnerex.beidai.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.common.analyse.AnalyseAgent;
import com.calnerex.beidai.MoneyFormatter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.util.AppConfig;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.borrow.fragment.BorrowFragment;
import com.calnerex.beidai.mall.MallHomeFragment;
import com.calnerex.beidai.mine.fragment.MineFragment;
import com.calnerex.beidai.mine.request.GetUserInfoRequest;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountEvent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.model.NotificationModel;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.FragmentSwitcher;
import com.valsaro.minebex.utils.StatusBarHelper;
import com.valsaro.minebex.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

@Router(bundleName = "Beidai", value = {"bbd/borrow/home", "bbd/borrow/consume", "bbd/mine/home"})
public class HomeActivity extends BackPressActivity {

    // Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
    // the first back press always shows the hint.
    private long lastBackPressTime;
    // Indexed by tab id 0 to 2 in the same order showTab uses; bindTabViews fills it, and the
    // click listeners and updateTabState read it.
    private View[] tabViews = new View[3];
    FragmentSwitcher tabSwitcher;
    // Integer.MIN_VALUE marks the color as not yet chosen; updateTabState computes it on first use
    // and keeps it for later tab switches.
    private int statusBarColor = Integer.MIN_VALUE;
    // Tab that onCreate shows; it starts at 0, the MallHomeFragment tab, and is overwritten by
    // selectTab and onNewIntent.
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(com.calnerex.beidai.R.layout.beidai_activity_home);
        // Must exist before selectTab runs, because showTab switches fragments through it.
        tabSwitcher = new FragmentSwitcher(this);
        setTabListeners();
        // Must run before selectTab below, because updateTabState calls setSelected on every entry
        // of tabViews; the listeners set just above only read tabViews when clicked, so they can
        // come first.
        bindTabViews();
        EventBus.getDefault().register(this);
        MoneyFormatter.init(this, false);
        com.valsaro.minebex.privacy.PrivacyManager.getInstance().check(this);
        handlePushIntent();
        refreshUserInfo();
        // On a fresh launch this shows tab 0, since currentTab still holds its initial value here.
        selectTab(currentTab);
    }

    // Records the tab in currentTab, then shows it without extra fragment arguments.
    private void selectTab(int tab) {
        currentTab = tab;
        showTab(tab, null);
    }

    /**
     * 显示tab页面
     */
    private void showTab(int tabId, Bundle args) {
        Bundle bundle;
        // Each case pairs a fragment with one of this activity's route strings, stored as
        // analyse_target; for example tab 1 switches to BorrowFragment with analyse_target
        // bbd/borrow/home. Ids other than 0 to 2 match no case, so no fragment is switched and the
        // tab selection stays as it was.
        switch (tabId) {
            case 0:
                bundle = putAnalyseTarget(args, "bbd/borrow/consume");
                tabSwitcher.switchFragment(MallHomeFragment.class.getName(), bundle, false);
                updateTabState(0);
                break;
            case 1:
                bundle = putAnalyseTarget(args, "bbd/borrow/home");
                tabSwitcher.switchFragment(BorrowFragment.class.getName(), bundle, false);
                updateTabState(1);
                break;
            case 2:
                bundle = putAnalyseTarget(args, "bbd/mine/home");
                tabSwitcher.switchFragment(MineFragment.class.getName(), bundle, false);
                updateTabState(2);
                break;
        }
    }

    private void bindTabViews() {
        tabViews[0] = findViewById(com.calnerex.beidai.R.id.tab_first);
        tabViews[1] = findViewById(com.calnerex.beidai.R.id.tab_second);
        tabViews[2] = findViewById(com.calnerex.beidai.R.id.tab_third);
    }

    // Each listener reads whether its tab was already selected before selectTab changes the
    // selection, so the analytics event titled with the tab label is sent only when the user moves
    // to another tab; tapping the current tab runs showTab again but logs nothing.
    private void setTabListeners() {
        findViewById(com.calnerex.beidai.R.id.tab_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasSelected = tabViews[0].isSelected();
                selectTab(0);
                if (!wasSelected) {
                    Map<String, String> params = new HashMap<>();
                    params.put("title", ((TextView) findViewById(com.calnerex.beidai.R.id.tab_first_text)).getText().toString());
                    analyse("底部导航_按钮", params);
                }
            }
        });
        findViewById(com.calnerex.beidai.R.id.tab_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasSelected = tabViews[1].isSelected();
                selectTab(1);
                if (!wasSelected) {
                    Map<String, String> params = new HashMap<>();
                    params.put("title", ((TextView) findViewById(com.calnerex.beidai.R.id.tab_second_text)).getText().toString());
                    analyse("底部导航_按钮", params);
                }
            }
        });
        findViewById(com.calnerex.beidai.R.id.tab_third).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasSelected = tabViews[2].isSelected();
                selectTab(2);
                if (!wasSelected) {
                    Map<String, String> params = new HashMap<>();
                    params.put("title", ((TextView) findViewById(com.calnerex.beidai.R.id.tab_mine_text)).getText().toString());
                    analyse("底部导航_按钮", params);
                }
            }
        });
    }

    private void updateTabState(int index) {
        // Leaves exactly one tab view selected, which the click listeners rely on to spot a
        // repeated tap.
        for (int i = 0; i < 3; i++) {
            if (i == index) {
                tabViews[i].setSelected(true);
            } else {
                tabViews[i].setSelected(false);
            }
        }
        // The color is chosen once: transparent when immersive status bars are supported,
        // otherwise a fixed grey.
        if (statusBarColor == Integer.MIN_VALUE) {
            if (AppConfig.isImmersiveSupported()) {
                statusBarColor = Color.TRANSPARENT;
            } else {
                statusBarColor = Color.parseColor("#757575");
            }
        }
        // Only tab 1 uses the computed color with the flag set to true; the other tabs get a
        // transparent bar with the flag false.
        if (index == 1) {
            StatusBarHelper.setStatusBarColor(this, statusBarColor, true);
        } else {
            StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Exiting needs two back presses within 2000 ms. For example, presses at 10000 and
            // 11500 are 1500 apart, so the second one finishes the activity. A second press at
            // 12500 is 2500 after the first, so it shows the hint again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(com.calnerex.beidai.R.string.press_back_twice);
                lastBackPressTime = System.currentTimeMillis();
                // Returning true consumes the press, so the default back handling does not also
                // close the activity.
                return true;
            } else {
                // Cancels the pending hint toast so it does not stay on screen after the activity
                // closes.
                ToastUtils.cancel();
                finish();
                return true;
            }
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering AccountEvent to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        // Also resets the app-wide sessionTag held on MinebexApp when this activity is destroyed.
        MinebexApp.sessionTag = "";
    }

    // EventBus calls this on the main thread, because of the onEventMainThread name, for each
    // AccountEvent posted while the activity is registered.
    public void onEventMainThread(AccountEvent event) {
        //重新获取用户信息、更新界面
        refreshUserInfo();
    }

    // The last user-info request sent; refreshUserInfo keeps it so it can skip a new request while
    // this one is still running.
    private GetUserInfoRequest userInfoRequest;

    /**
     * 刷新用户信息并更新到本地，同时发出用户信息事件
     */
    public void refreshUserInfo() {
        // Does nothing when logged out or when an earlier request has not finished, so several
        // account events arriving during one request do not queue extra requests.
        if (AccountManager.isLogin() && (userInfoRequest == null || userInfoRequest.isFinish())) {
            userInfoRequest = new GetUserInfoRequest();
            userInfoRequest.setRequestListener(new RequestListener<MinebexUserInfo>() {
                @Override
                public void onSuccess(MinebexUserInfo data) {
                    if (data != null) {
                        AccountManager.setUserInfo(data);
                        // A profile without a telephone number opens the phone-binding route
                        // before the profile is broadcast.
                        if (TextUtils.isEmpty(data.mTelephone)) {
                            HBRouter.open(HomeActivity.this, "beidai://bbd/user/bind_phone");
                        }
                        // Posts the MinebexUserInfo object itself, so subscribers to that type
                        // receive the new profile; a null reply is neither stored nor posted.
                        EventBus.getDefault().post(data);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Failures are only printed, and the stored user info stays as it was.
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
            addRequestToQueue(userInfoRequest);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent here and in handlePushIntent reads the new
        // intent rather than the launch one.
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        String target = null;
        if (bundle != null) {
            target = bundle.getString("router_target", "");
        }
        // router_target takes precedence over the integer tab extra; with neither extra,
        // currentTab and the visible tab stay unchanged.
        if (!TextUtils.isEmpty(target)) {
            //根据路由目标判断页面
            currentTab = TextUtils.equals("bbd/borrow/home", target) ? 1 : TextUtils.equals("bbd/borrow/consume", target) ? 0 : TextUtils.equals("bbd/mine/home", target) ? 2 : 0;
            showTab(currentTab, bundle);
        } else {
            if (getIntent().hasExtra("tab")) {
                // The tab extra is used as given, so a value outside 0 to 2 is stored in
                // currentTab, but showTab displays nothing for it.
                currentTab = getIntent().getIntExtra("tab", 0);
                showTab(currentTab, bundle);
            }
        }
        handlePushIntent();
    }

    /**
     * 检测push对应的目标，并进入相应的页面，同时点击统计
     */
    private void handlePushIntent() {
        // Reads the push payload from the current intent, so after onNewIntent it sees the newest
        // push rather than the one that launched the activity.
        NotificationModel notificationModel = getIntent().getParcelableExtra("uranus_push_model");
        //对应页面
        if (notificationModel != null && !TextUtils.isEmpty(notificationModel.target)) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("id", notificationModel.mPushId);
            AnalyseAgent.getInstance().onEvent("push_click", properties);
            UrlRouter.open(this, notificationModel.target);
        } else {
            if (getIntent() != null && getIntent().getData() != null &&
                    HBRouter.open(this, getIntent().getData().toString().replace("beidaiapp://", "beidai://"))) {
                //跳转成功，do nothing
            }
        }
    }

    // Writes into the given bundle itself, or into a new one when it is null, and returns that
    // bundle; any earlier analyse_target value is overwritten.
    private Bundle putAnalyseTarget(Bundle bundle, String analyseKey) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("analyse_target", analyseKey);
        return bundle;
    }
}
