/*
 * Shows the settings screen and routes each row tap to another page, the cache-clearing task or
 * the logout flow. Account rows are filled from OcrUserInfoManager.getOcrUserInfo() on create and
 * again on every resume, so changes made on the real-name or card pages show up on return. The
 * push switch saves its state through PrefUtils and turns the push provider on or off. Logout goes
 * through a confirmation dialog and then one UserLogoutRequest. Local OCR data is cleared and the
 * screen closed only when the server reports success.
 */
package com.calnerex.beidai.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.config.ApiUrls;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.calnerex.beidai.base.model.CommonModel;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.ocruserinfo.model.OcrUserInfo;
import com.calnerex.beidai.setting.request.UserLogoutRequest;
import com.valsaro.android.uranus.getui.GetuiPushProvider;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.ocr.OcrManager;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.ItemDetail;
import com.valsaro.minebex.module.hybird.HybridCache;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.push.PushController;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;

import de.greenrobot.event.EventBus;

@PageTrack(pageName = "设置页")
@Router(bundleName = "Beidai", value = {"bbd/mine/setting"})
public class SettingActivity extends BdPlainActivity implements View.OnClickListener {
    private TextView quitView;
    private TextView versionView;

    // Holds the most recent logout request, so logout() can tell whether one is still running and
    // avoid sending a second.
    private UserLogoutRequest logoutRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        // The layout must be set first, because initViews and refreshAccountViews look up views in
        // it and would get null before this.
        setContentView(R.layout.beidai_activity_setting);
        initViews();
        refreshAccountViews();
    }

    private void initViews() {
        quitView = (TextView) findViewById(R.id.tv_quit);
        // The label is chosen once, here, from the login state and is not updated on resume;
        // onClick checks isLogin again at tap time.
        if (AccountManager.isLogin()) {
            quitView.setText("安全退出");
        } else {
            quitView.setText("登录贝贷");
        }
        quitView.setOnClickListener(this);

        versionView = (TextView) findViewById(R.id.tv_we_version);
        // The new_version extra replaces the layout's text only when it is non-empty; for example,
        // "2.1" shows 发现新版本v2.1.
        if (getIntent() != null) {
            String version = getIntent().getStringExtra("new_version");
            if (!TextUtils.isEmpty(version))
                versionView.setText("发现新版本v" + version);
        }

        findViewById(R.id.rl_self_profile).setOnClickListener(this);
        findViewById(R.id.rl_realname).setOnClickListener(this);
        findViewById(R.id.rl_bindcard).setOnClickListener(this);
        findViewById(R.id.rl_handpassword).setOnClickListener(this);
        findViewById(R.id.rl_push).setOnClickListener(this);
        findViewById(R.id.rl_clear).setOnClickListener(this);
        findViewById(R.id.rl_secret).setOnClickListener(this);
        findViewById(R.id.rl_we).setOnClickListener(this);
        findViewById(R.id.rl_advice).setOnClickListener(this);
        // The developer row is shown and given a listener only when Logger.DEBUG is true;
        // otherwise it keeps the layout's visibility.
        if (Logger.DEBUG) {
            findViewById(R.id.rl_develop).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_develop).setOnClickListener(this);
        }

        Switch pushSwitch = (Switch) findViewById(R.id.push_switch);
        // The switch is set before its listener is attached, so restoring the saved state does not
        // fire the on/off logic below.
        pushSwitch.setChecked(PrefUtils.isPushClosed(this) ? false : true);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean value) {
                // Turning off saves the closed flag first and then stops the push provider.
                // Turning on clears the flag and also calls PushController.enablePush before
                // turnOn.
                if (!value) {
                    ToastUtils.showToast("关闭推送设置，将错过推送信息哦～");
                    PrefUtils.setPushClosed(SettingActivity.this, true);
                    GetuiPushProvider.pushProvider.turnOff(SettingActivity.this);
                } else {
                    PrefUtils.setPushClosed(SettingActivity.this, false);
                    PushController.enablePush(SettingActivity.this);
                    GetuiPushProvider.pushProvider.turnOn(SettingActivity.this);
                }
            }
        });
    }

    /**
     * 刷新账户信息
     */
    private void refreshAccountViews() {
        // hasShouxin decides whether the real-name and bank card rows are shown at all; without
        // it, both rows are hidden and their status texts are left as they are.
        OcrUserInfo ocrUserInfo = OcrUserInfoManager.getOcrUserInfo();
        if (ocrUserInfo.hasShouxin()) {
            findViewById(R.id.rl_realname).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_bindcard).setVisibility(View.VISIBLE);

            TextView realnameStatusView = (TextView) findViewById(R.id.tv_realname_status);
            realnameStatusView.setText(ocrUserInfo.hasOcrVerified() ? "已认证" : "未认证");

            TextView bindcardStatusView = (TextView) findViewById(R.id.tv_bindcard_status);
            // A count of 2 reads 2张银行卡; a count of zero or below reads 未绑定.
            bindcardStatusView.setText(ocrUserInfo.bankcard_num > 0 ? ocrUserInfo.bankcard_num + "张银行卡" : "未绑定");
        } else {
            findViewById(R.id.rl_realname).setVisibility(View.GONE);
            findViewById(R.id.rl_bindcard).setVisibility(View.GONE);
        }

        // The hand-password row is hidden in every case, whatever the user info says.
        findViewById(R.id.rl_handpassword).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this follows the call in onCreate, so the rows are filled twice.
        refreshAccountViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_quit) {
            // A logged-in user gets the confirmation dialog; otherwise the login page opens and
            // this screen finishes.
            if (AccountManager.isLogin()) {
                showLogoutDialog();
            } else {
                HBRouter.open(this, "beidai://bbd/user/login");
                finish();
            }
        } else if (v.getId() == R.id.rl_self_profile) {
            HBRouter.open(this, "beidai://bbd/mine/profile");
        } else if (v.getId() == R.id.rl_realname) {   // 实名认证
            OcrUserInfo ocrUserInfo = OcrUserInfoManager.getOcrUserInfo();
            // An already verified user gets no navigation, so the tap does nothing.
            if (!ocrUserInfo.hasOcrVerified()) {
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiUrls.getRealNameUrl());
                HBRouter.open(this, "beidai://bbd/base/webview", bundle);
            }
        } else if (v.getId() == R.id.rl_bindcard) {  // 绑定银行卡
            HBRouter.open(this, "beidai://bbd/mine/bind_card");
        } else if (v.getId() == R.id.rl_handpassword || v.getId() == R.id.rl_push) {

        } else if (v.getId() == R.id.rl_clear) {
            // The thread pool executor lets the task run alongside other AsyncTasks instead of
            // waiting on the default serial executor.
            new ClearCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (v.getId() == R.id.rl_secret) { //数据保密协议
            UrlRouter.open(this, ApiUrls.getSecretAgreementUrl());
        } else if (v.getId() == R.id.rl_we) {  //关于
            // The about page receives this screen's own extras, such as new_version. getExtras can
            // return null, hence the second fallback to an empty Bundle.
            Bundle bundle = getIntent() != null ? getIntent().getExtras() : new Bundle();
            bundle = bundle != null ? bundle : new Bundle();
            HBRouter.open(this, "beidai://bbd/mine/about", bundle);
        } else if (v.getId() == R.id.rl_advice) {
            UrlRouter.open(this, ApiUrls.getAdviceUrl());
        } else if (v.getId() == R.id.rl_develop) {
            UrlRouter.open(this, "bbd/user/development");
        }
    }


    private void showLogoutDialog() {
        // The event is posted before the dialog appears, so subscribers receive it even if the
        // user then cancels.
        EventBus.getDefault().post(new ItemDetail());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要退出登录吗？");
        builder.setNegativeButton(R.string.dialog_btn_cancel, null);
        builder.setPositiveButton(R.string.dialog_btn_sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
        builder.show();
    }

    private void logout() {
        // A new request is made only when none exists or the last one has finished, so repeated
        // confirms while one is in flight are ignored.
        if (logoutRequest == null || logoutRequest.isFinish()) {
            logoutRequest = new UserLogoutRequest();
            logoutRequest.setRequestListener(new RequestListener<CommonModel>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(CommonModel result) {
                    // Local OCR data is cleared and the screen closed only on server success; a
                    // failed result keeps the user here and shows the server's message.
                    if (result.success) {
                        OcrManager.clear();
                        OcrUserInfoManager.clear();
                        finish();
                    } else {
                        ToastUtils.showToast(result.message);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Errors go to handleException; nothing is cleared and the screen stays open.
                    handleException(e);
                }
            });

            addRequestToQueue(logoutRequest);
        }
    }

    // Clears the image caches on the UI thread, then clears the hybrid cache on a background
    // thread, and dismisses the loading dialog when done.
    public class ClearCacheTask extends AsyncTask<Object, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在清理缓存...", false);
            ImageLoader.clearMemoryCache(getApplicationContext());
            ImageLoader.clearDiskCache(getApplicationContext());
        }

        @Override
        protected String doInBackground(Object... params) {
            // Any exception from HybridCache.clear is logged and swallowed, so onPostExecute still
            // runs and the loading dialog is dismissed.
            try {
                HybridCache.clear();
            } catch (Exception ex) {
                Logger.logException("setting: ", ex);
            }
            // No value is produced; the null result is passed on and ignored by onCacheCleared.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onCacheCleared(result);
        }

        /**
         * The completion toast appears even if clearing the hybrid cache failed.
         */
        protected void onCacheCleared(String result) {
            dismissLoadingDialog();
            ToastUtils.showToast("缓存清除完成");
        }
    }
}
