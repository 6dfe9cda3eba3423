/*
 * Loads a partner sign-in page in a WebView and watches each navigation for one of two redirect
 * prefixes that carry a token query parameter. A token from the first prefix is sent in a login
 * request, and its listener stores the returned session and closes this screen with RESULT_OK. A
 * token from the second prefix opens the phone-binding screen, and this activity closes when that
 * screen returns. Page progress goes from the chrome client, through a ProgressHandler message, to
 * the action bar progress.
 */
package com.valsaro.minebex.member.login.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.member.util.AddressRouter;
import com.valsaro.minebex.member.util.MemberRouter;
import com.valsaro.minebex.member.login.request.AuthLoginRequest;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.DeviceUtils;

public class OAuthActivity extends BaseActivity {
    private WebView webView;
    private Handler handler;
    /**
     * Empty until a redirect supplies one; once it is set, both URL hooks skip their checks, so
     * only the first non-empty token is acted on.
     */
    private String token;
    protected Application application;

    String title;
    private AuthLoginRequest loginRequest;
    private RequestListener requestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // forwards page load progress to the activity's progress indicator
        ProgressHandler progressHandler = new ProgressHandler();
        progressHandler.activity = this;
        handler = progressHandler;
        setContentView(R.layout.member_activity_webview);
        webView = (WebView) findViewById(R.id.member_webview_container);
        application = MinebexApp.getApplication();
        WebSettings set = webView.getSettings();
        set.setBuiltInZoomControls(true);
        set.setSupportZoom(true);
        set.setAllowFileAccess(false);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        try {
            // The guard only logs a NullPointerException, so setup continues even if enabling
            // scripts fails.
            set.setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // authLoginListener is a field initializer, so it already exists here; requestAuthLogin
        // attaches this reference to each new request.
        requestListener = authLoginListener;
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Message message = Message.obtain();
                // WebView reports 0 to 100, so multiplying by 100 turns 37 into 3700 for
                // setSupportProgress. ProgressHandler acts only on what 200.
                message.arg1 = newProgress * 100;
                message.what = 200;
                handler.sendMessage(message);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OAuthActivity.this)
                        .setMessage(message)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.confirm();
                            }
                        });
                // The dialog cannot be dismissed, so the page's alert stays blocked until ok calls
                // confirm; returning true tells WebView the app has shown the alert.
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });
        // The launching intent must carry a url extra. The device id is appended with ? or &, so
        // page?a=1 becomes page?a=1&bd=<id>.
        String url = getIntent().getStringExtra("url");
        if (!url.contains("?"))
            url += "?bd=" + DeviceUtils.getDeviceId(this);
        else
            url += "&bd=" + DeviceUtils.getDeviceId(this);
        title = getIntent().getStringExtra("title");
        webView.loadUrl(url);
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (TextUtils.isEmpty(token)) {
                // The same check runs in shouldOverrideUrlLoading because a redirect may reach
                // either hook first; whichever one sets token makes the other skip it.
                if (url.startsWith("http://api.shop.example/oauth/peer?token=")) {
                    Uri uri = Uri.parse(url);
                    token = uri.getQueryParameter("token");
                    // getQueryParameter gives null when the parameter is missing; an empty or
                    // missing token lets loading go on and leaves later URLs still checked.
                    if (!TextUtils.isEmpty(token)) {
                        // Halts the redirect page so that the login reply, not the page, decides
                        // what happens next.
                        webView.stopLoading();
                        requestAuthLogin();
                    }
                } else if (url.startsWith("http://api.shop.example/oauth/bind?token=")) {
                    Uri uri = Uri.parse(url);
                    token = uri.getQueryParameter("token");
                    if (!TextUtils.isEmpty(token)) {
                        webView.stopLoading();
                        // 绑定手机号
                        launchBindActivity();
                    }
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Becomes true only when a token was taken, and returning true keeps WebView from
            // loading that URL; false lets it load as usual.
            boolean hasToken = false;
            if (TextUtils.isEmpty(token)) {
                if (url.startsWith("http://api.shop.example/oauth/peer?token=")) {
                    Uri uri = Uri.parse(url);
                    token = uri.getQueryParameter("token");
                    if (!TextUtils.isEmpty(token)) {
                        hasToken = true;
                        webView.stopLoading();
                        requestAuthLogin();
                    }
                } else if (url.startsWith("http://api.shop.example/oauth/bind?token=")) {
                    Uri uri = Uri.parse(url);
                    token = uri.getQueryParameter("token");
                    if (!TextUtils.isEmpty(token)) {
                        hasToken = true;
                        webView.stopLoading();
                        // 绑定手机号
                        launchBindActivity();
                    }
                }
            }
            return hasToken;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * The partner login's answer: the session of the account, kept as a login keeps it.
     */
    private RequestListener<CommonData> authLoginListener = new RequestListener<CommonData>() {
        @Override
        public void onSuccess(CommonData data) {
            if (data.success) {
                // data.data is the session string, which is stored before the login flag is raised
                // and the activity closes.
                PrefUtils.putString(OAuthActivity.this, "minebex_pref_session", data.data);
                AccountManager.setLoginState(true);
                setResult(RESULT_OK);
                finish();
            } else {
                // On a refused login the screen stays open with a message, and token is already
                // set, so later redirects are not checked again.
                ToastUtils.show(data.message);
            }
        }

        @Override
        public void onError(Exception e) {
            // Network and parse errors go to the base activity's handler.
            handleException(e);
        }

        @Override
        public void onComplete() {
        }
    };

    private void requestAuthLogin() {
        // Ends an unfinished earlier request first, so only one login request is live at a time.
        if (loginRequest != null && !loginRequest.isFinished)
            loginRequest.finish();

        loginRequest = new AuthLoginRequest();
        loginRequest.setToken(token).setRequestListener(requestListener);
        RequestBlocker.sendRequest(loginRequest);
    }

    /**
     * 跳转去绑定手机号
     */
    private void launchBindActivity() {
        Intent intent = MemberRouter.bindPhoneIntent(this);
        // Request code 5 must match the check in onActivityResult; the type extra and token tell
        // the binding screen which flow it serves.
        intent.putExtra("type", 5);
        intent.putExtra("token", token);
        AddressRouter.startForResult(this, intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored here. For code 5 the activity always closes, and
        // RESULT_OK is passed on only when binding succeeded; otherwise the caller gets the
        // default canceled result.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends any login request still held before the activity goes away.
        if (loginRequest != null) {
            loginRequest.finish();
        }
        super.onDestroy();
    }
}
