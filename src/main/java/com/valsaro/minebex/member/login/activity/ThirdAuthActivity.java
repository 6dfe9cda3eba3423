/*
 * Runs an in-app authorization hand-off: a caller opens it with a source, a callback target,
 * optional display text and an optional package, and gets back a login code as "token". Router
 * parameters are read and URL-decoded first. With a logged-in user, the account is shown and an
 * auth code is requested for the source. A missing profile is loaded first, and a missing login
 * sends the user to MemberLoginActivity, whose result re-enters the profile fetch. Back, the
 * top-bar left button, errors and success all end in finishWithToken, which passes an empty token
 * when no code was obtained.
 */
package com.valsaro.minebex.member.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.android.hbview.topbar.HBTopbar;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.login.model.ThirdAuthCode;
import com.valsaro.minebex.member.login.request.GetAuthLoginCodeRequest;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.net.ApiError;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.utils.ToastUtils;

import java.net.URLDecoder;

@PageTrack
@Router(bundleName = "Member", value = {"bb/user/oauth_login"}, login = true)
public class ThirdAuthActivity extends BackPressActivity {
    // source is sent with the auth-code request, and sourceTarget is used as a router URL or as an
    // intent action depending on whether sourcePackage is empty.
    private String source;
    private String sourceTarget;
    private String sourceText;
    private String sourcePackage;

    private GetAuthLoginCodeRequest authLoginRequest;

    // Stays empty unless a successful response sets it, so every failed path returns an empty
    // token.
    private String authCode = "";

    private HBTopbar topBar;
    private ImageView avatarView;
    private TextView accountView;
    private TextView descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.member_third_auth_activity);
        initViews();
        initData();
    }

    private void initViews() {
        topBar = (HBTopbar) findViewById(R.id.top_bar);
        topBar.setOnClickListener(new HBTopbar.OnTopbarClickListener() {
            @Override
            public void onTopbarClick(View v) {
                if(v.getId()==HBTopbar.ID_LEFT){
                    // leaves the same way as onBackPressed
                    finishWithToken("");
                }
            }
        });
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        accountView = (TextView) findViewById(R.id.tv_account);
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    private void initData() {
        source = getRouterParam("source");
        sourceTarget = getRouterParam("source_target");
        sourceText = getRouterParam("source_text");
        sourcePackage = getRouterParam("source_package");

        if (AccountManager.isLogin()) {
            MinebexUserInfo userInfo = AccountManager.getUser();
            // Both avatar and telephone are needed to fill the header. If either is empty, the
            // profile is fetched from the server instead, which then shows it and schedules the
            // code request the same way.
            if (!TextUtils.isEmpty(userInfo.mAvatar) && !TextUtils.isEmpty(userInfo.mTelephone)) {
                showUserInfo(userInfo);
                // The code request runs on mNLHandler 2000 ms after the account has been shown.
                mNLHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchAuthCode();
                    }
                }, 2000);
            } else {
                fetchUserInfo();
            }
        } else {
            // 未登录
            ToastUtils.show("请先登录示例应用");
            Intent intent = new Intent(this, MemberLoginActivity.class);
            // Request code 10005 is matched in onActivityResult, which resumes with fetchUserInfo
            // when login returns RESULT_OK.
            startActivityForResult(intent, 10005);
        }
    }

    private void showUserInfo(MinebexUserInfo userInfo) {
        ImageLoader.with(this).load(userInfo.mAvatar).circle().into(avatarView);
        accountView.setText(userInfo.mTelephone);
        // The description is the string resource followed by sourceText, or the resource alone
        // when sourceText is empty.
        descView.setText(getString(R.string.member_third_login_desc) + (TextUtils.isEmpty(sourceText) ? "" : sourceText));
    }

    private void fetchUserInfo() {
        GetUserInfoRequest request = new GetUserInfoRequest();
        request.setRequestListener(new RequestListener<MinebexUserInfo>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(MinebexUserInfo result) {
                showUserInfo(result);
                mNLHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchAuthCode();
                    }
                }, 2000);
            }

            @Override
            public void onError(Exception e) {
                // A failed profile load ends the flow with an empty token.
                ErrorLogger.log(e);
                finishWithToken("");
            }
        });
        addRequestToQueue(request);
    }

    private void fetchAuthCode() {
        // Finishing an unfinished earlier request before the field is replaced leaves only the
        // newest request tracked, which is the one onDestroy checks.
        if (authLoginRequest != null && !authLoginRequest.isFinish()) {
            authLoginRequest.finish();
        }
        authLoginRequest = new GetAuthLoginCodeRequest();
        authLoginRequest.setSource(source);
        authLoginRequest.setRequestListener(authCodeListener);
        addRequestToQueue(authLoginRequest);
    }

    private String getRouterParam(String paramName) {
        // Decoding turns "a%2Fb" into "a/b". If decoding throws, the undecoded value is returned
        // unchanged.
        String param = HBRouter.getString(getIntent().getExtras(), paramName);
        try {
            param = URLDecoder.decode(param, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    private RequestListener<ThirdAuthCode> authCodeListener = new RequestListener<ThirdAuthCode>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(ThirdAuthCode result) {
            // When success is false, the server message is shown and the activity still finishes,
            // with authCode left as its empty default.
            if (result.success) {
                authCode = result.code;
            } else {
                ToastUtils.show(result.message);
            }
            finishWithToken(authCode);
        }

        @Override
        public void onError(Exception e) {
            // For these error codes the activity stays open and waits for the login result instead
            // of finishing.
            if (e instanceof ApiError) {
                // 还未登录 或者 登录态错误，强制重新登录
                if (TextUtils.equals(((ApiError) e).err_code, "2") || TextUtils.equals(((ApiError) e).err_code, "100")) {
                    ErrorLogger.log(e);
                    ToastUtils.show("请先登录示例应用");
                    Intent intent = new Intent(ThirdAuthActivity.this, MemberLoginActivity.class);
                    startActivityForResult(intent, 10005);
                    return;
                }
            }
            ErrorLogger.log(e);
            finishWithToken("");
        }
    };

    private void finishWithToken(String token) {
        // With no package, sourceTarget is opened as an in-app route with the token appended.
        // Otherwise an implicit intent with action sourceTarget, limited to sourcePackage, carries
        // the token in the "token" extra.
        if (TextUtils.isEmpty(sourcePackage)) {
            HBRouter.open(this, buildCallbackUrl(token));
        } else {
            Intent i = new Intent();
            i.setPackage(sourcePackage);
            i.setAction(sourceTarget);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra("token", token);
            startActivity(i);
        }
        // finish runs after either hand-off, so the caller's screen replaces this one.
        finish();
    }

    private String buildCallbackUrl(String token) {
        // "app/cb?x=1" with token "abc" gives "app/cb?x=1&token=abc", while "app/cb" gives
        // "app/cb?token=abc".
        return sourceTarget.contains("?") ? sourceTarget + "&token=" + token : sourceTarget + "?token=" + token;
    }

    @Override
    public void onBackPressed() {
        finishWithToken("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an auth-code request that is still unfinished when the activity is destroyed and
        // drops the reference.
        if (authLoginRequest != null && !authLoginRequest.isFinish()) {
            authLoginRequest.finish();
            authLoginRequest = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored here.
        if (requestCode == 10005) {
            if (resultCode == RESULT_OK) {
                // After a successful login the profile is reloaded, which shows the account and
                // then requests the code after the delay.
                fetchUserInfo();
            } else {
                // 未登录，不继续走了
                finishWithToken("");
            }
        }
    }
}
