/*
 * Hosts the earn tab as a pull-to-refresh WebView and lets its page call native features through a
 * script object registered as "minebex" and through a HybridBridge. Page scripts call
 * ShareJsBridge methods, which move UI work onto the main thread and reply by loading
 * "javascript:callback(...)" URLs into the same WebView. Shake detection, the login hand-off,
 * share content and file upload each keep state in fields shared by the bridge, the chrome and
 * page clients, the lifecycle callbacks and the EventBus handlers. onCreateView must run first: it
 * finds the views, configures the WebView, registers the bridges and clients, then loads the earn
 * URL. onDestroyView tears this down and sets webView to null, so later callbacks that check it
 * return early.
 */
package com.calnerex.beidai.earn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.minebex.common.share.event.ShareEvent;
import com.calnerex.beidai.R;
import com.calnerex.beidai.config.ApiUrls;
import com.calnerex.beidai.home.HomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.valsaro.android.hbhybrid.HybridBridge;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountChangedEvent;
import com.valsaro.minebex.account.AccountEvent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.BackPressActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.module.hybird.HybridCache;
import com.valsaro.minebex.net.RequestParams;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.minebex.utils.TimeUtil;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.WebViewUtils;
import com.valsaro.minebex.utils.urlhandler.UrlDispatcher;
import com.valsaro.minebex.webview.HBWebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

@PageTrack(value = "赚钱首页")
public class EarnFragment extends BaseFragment implements PullToRefreshBase.OnShowTopListener {

    private final String TAG = "WebViewActivity";

    protected SensorEventListener mSensorListener;
    protected UrlDispatcher mHandlers;
    protected WebView webView;
    protected ValueCallback<Uri> mUploadMessage;
    protected WebViewUtils webViewUtils;
    protected LinearLayout mErrorView;
    protected String title;
    protected String originalUrl;
    protected String shareTitle = "";
    protected String imgUrl = "";
    protected String shareUrl = "";
    protected SensorManager mSenserManager;
    protected Sensor mSensor;
    protected String mCallBack;
    protected GetUserInfoTask mGetUserInfoTask;
    protected String shareContent = "";
    protected String shareCallback = "";
    protected String sharePlatform = "";
    /**
     * Set to true only when the user taps the error view while the network is up. onPageFinished
     * then restores the WebView, and onReceivedError clears the flag again.
     */
    protected Boolean mIsErrorPage = false;
    /**
     * Message 200 passes msg.arg1 to the host activity as progress. Message 1000 is a fallback:
     * fetchShareContentFromWebView posts it 200 ms ahead, and if setShareContent has not removed
     * it by then, the share dialog opens with whatever share fields are already set.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                if (getActivity() != null) {
                    ((BackPressActivity) getActivity()).setSupportProgress(msg.arg1);
                }
            } else if (msg.what == 1000) {
                // Only a non-zero platform id is passed on to shareToTarget.
                int platform = showShareDialog(getActivity(), sharePlatform);
                if (platform != 0)
                    shareToTarget(platform);
            }
        }
    };
    protected final int MENU_SHARE_QQ_ZONE = 3;
    protected final int MENU_SHARE_WEIXIN = 4;
    protected final int MENU_SHARE_WEIXIN_TIMELINE = 5;
    protected final int MENU_SHARE_WEIBO = 6;
    protected final int MENU_SHARE_QQ = 7;
    protected final int MENU_SHARE_COPY = 8;
    protected LinearLayout mImgBackTop;
    /**
     * True while the shake listener is meant to be registered. onResume re-registers only when it
     * is set, and a detected shake clears it.
     */
    protected boolean canShake;
    /**
     * Reset by shakeListen. The sensor listener compares its own fields of the same names, not
     * these.
     */
    protected long lastUpdate;
    protected float last_x;
    protected float last_y;
    protected float last_z;
    /**
     * True from onPageStarted until onPageFinished or onReceivedError.
     */
    protected boolean isRefreshing;
    protected BroadcastReceiver mReceiver;
    protected View mView;
    /**
     * Maintained by onPause and onResume. While it is set, a detected shake does not vibrate.
     */
    protected boolean isPaused;
    /**
     * shakeListen posts here so that registration runs on this handler's looper rather than on the
     * script-bridge thread. Unregistering first keeps a repeated shakeListen from adding the same
     * listener twice, and canShake is set only when registration succeeds.
     */
    private Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mSensor == null) {
                ToastUtils.showToast("R.string.not_found_sensor_listener");
            } else {
                makeSensorListener();
                if (mSenserManager != null && mSensorListener != null) {
                    mSenserManager.unregisterListener(mSensorListener);
                    if (mSenserManager.registerListener(mSensorListener, mSensor,
                            SensorManager.SENSOR_DELAY_NORMAL)) {
                        canShake = true;
                    } else {
                        ToastUtils.showToast("R.string.not_found_sensor_listener");
                    }
                }
            }

        }
    };
    /**
     * Passed to UrlDispatcher.handle for each intercepted URL; its handleMessage does nothing.
     */
    protected Handler hookHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    /**
     * Name of the page function that receives the signed login payload. doLogin stores it, and
     * callLoginCallback uses it, possibly later, after an EventBus user-info event.
     */
    private String mLoginCallback;
    private ProgressBar mLoadingProgressBar;

    @Override
    public void onShowTop() {

    }

    /**
     * Scrolls the WebView to the top, then runs onShowTop, which is empty in this class.
     */
    public void goBackTop() {
        if (webView != null) {
            this.webView.scrollTo(0, 0);
            this.onShowTop();
        }
    }

    /**
     * Registered as "minebex". Its methods are called on the WebView's script thread, so view work
     * is posted with runOnUiThread. getActivity() can be null once the fragment is detached.
     */
    protected class ShareJsBridge {

        @JavascriptInterface
        public void getShareContent(final String title, final String desc, final String img) {
            Logger.info(TAG, "share  content:" + "url :" + title + "\n" + "desc +" + desc + "  img : " + img);
        }

        @JavascriptInterface
        public void changeTitle(final String title) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                }
            });
        }

        /**
         * Runs doLogin on the main thread with the page's callback name.
         */
        @JavascriptInterface
        public void login(final String callback) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    doLogin(callback);
                }
            });
        }

        /**
         * Maps the target name to a tab index through Consts.TAB_INDEX_MAP. Unknown names fall
         * back to index 0.
         */
        @JavascriptInterface
        public void changeTab(final String target) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    int index = 0;
                    if (Consts.TAB_INDEX_MAP.containsKey(target)) {
                        index = Consts.TAB_INDEX_MAP.get(target);
                    }
                    intent.putExtra("tab", index);
                }
            });
        }

        /**
         * Opens a screen by fully qualified class name, but only while the current page is on the
         * same host as originalUrl (see isOwnPage). An unknown class name is reported to analytics
         * instead of being thrown.
         */
        @JavascriptInterface
        public void startActivity(final String clazzName) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (!isOwnPage()) {
                        return;
                    }
                    try {
                        Class<?> clazz = Class.forName(clazzName);
                        Intent intent = new Intent(getActivity(), clazz);
                        getActivity().startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        MobclickAgent.reportError(getActivity(), "can not start activity for WebViewActivity:" + clazzName);
                    }
                }
            });
        }

        /**
         * The package lookup runs on the bridge thread. When the package is not installed,
         * versionName stays "", so the page gets an empty string. For example, callback "onApp"
         * with version 1.2 gives javascript:onApp('1.2'), and onApp('') when the package is
         * absent.
         */
        @JavascriptInterface
        public void checkApp(String packageName, String callback) {
            if (webView == null || getActivity() == null) {
                return;
            }
            if (TextUtils.isEmpty(packageName)) {

            }
            String versionName = "";
            try {
                versionName = getActivity().getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).versionName;
            } catch (PackageManager.NameNotFoundException e) {

            }
            final String js = String.format("javascript:%s('%s')", callback, versionName);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl(js);
                    }
                }
            });
        }

        /**
         * Replies with 1 when logged in and 0 otherwise. For example, callback "cb" loads
         * javascript:cb(1).
         */
        @JavascriptInterface
        public void checkLogin(final String callback) {
            if (webView == null || getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (AccountManager.isLogin()) {
                        webView.loadUrl(String.format("javascript:%s(1)", callback));
                    } else {
                        webView.loadUrl(String.format("javascript:%s(0)", callback));
                    }
                }
            });
        }

        @JavascriptInterface
        public void share() {

        }

        /**
         * Shows a busy toast and finishes the host activity.
         */
        @JavascriptInterface
        public void refresh() {
            Logger.info(TAG, "stateurl :refresh");
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showToast("网络繁忙, 请关闭页面后重试");
                    getActivity().finish();
                }
            });
        }

        /**
         * The argument must be a decimal integer, because Integer.valueOf throws
         * NumberFormatException otherwise. The same number goes into both "mid" and "event_id".
         */
        @JavascriptInterface
        public void martshow(final String url) {
            Intent intent = PageNavigator.getDefaultIntent();
            intent.putExtra("mid", Integer.valueOf(url));
            intent.putExtra("event_id", Integer.valueOf(url));
            PageNavigator.startActivityWithSlide(getActivity(), intent);
        }

        /**
         * Only "success" and "failed" choose a sound; any other value plays nothing. Each player
         * is released either on completion or straight away when playMusic() returns false.
         */
        @JavascriptInterface
        public void playSound(String url) {
            Logger.debug(TAG, "stateurl :" + url);
            if (TextUtils.equals(url, "success")) {
                final MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.shake_success);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.release();
                        }
                    }
                });
                if (mp != null && playMusic()) {
                    mp.start();
                } else if (mp != null) {
                    mp.release();
                }
            } else if (TextUtils.equals(url, "failed")) {
                final MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.shake_failed);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.release();
                        }
                    }
                });
                if (mp != null && playMusic()) {
                    mp.start();
                } else if (mp != null) {
                    mp.release();
                }
            }
        }

        /**
         * Cancels any task still running before starting a new one, so only the newest fetch is
         * saved through AccountManager.setUserInfo.
         */
        @JavascriptInterface
        public void refreshUserInfo() {
            if (mGetUserInfoTask != null && mGetUserInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
                mGetUserInfoTask.cancel(true);
            }
            mGetUserInfoTask = new GetUserInfoTask();
            mGetUserInfoTask.execute();
        }

        /**
         * Acts only while message 1000 is pending, that is, within 200 ms of
         * fetchShareContentFromWebView, so late replies are ignored. The JSON needs "title",
         * "desc", "image" and "url"; "platform" and "callback" default to "". If a required key is
         * missing, the JSONException is caught before removeMessages runs, so the pending fallback
         * still fires with the old fields.
         */
        @JavascriptInterface
        public void setShareContent(final String content) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (handler.hasMessages(1000)) {
                        try {
                            JSONObject obj = new JSONObject(content);
                            String title = obj.getString("title");
                            String desc = obj.getString("desc");
                            String img = obj.getString("image");
                            String url = obj.getString("url");
                            String platform = obj.optString("platform");
                            String callback = obj.optString("callback");

                            handler.removeMessages(1000);
                            shareTitle = title;
                            shareUrl = url;
                            imgUrl = img;
                            shareContent = desc;
                            sharePlatform = platform;
                            shareCallback = callback;

                            int platformId = showShareDialog(getActivity(), sharePlatform);
                            if (platformId != 0)
                                shareToTarget(platformId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }

        /**
         * Stores the page function to call on the next shake, then hands registration to
         * shakeHandler.
         */
        @JavascriptInterface
        public void shakeListen(String callback) {
            mCallBack = callback;
            Logger.debug(TAG, "callback : " + mCallBack);
            // 一摇一摇初始化
            last_x = 0;
            last_y = 0;
            last_z = 0;

            lastUpdate = 0;
            shakeHandler.obtainMessage().sendToTarget();
        }

    }

    /**
     * Returns true unless the "setting_shake_music" preference is true. A missing preference reads
     * as false, so sound plays by default.
     */
    public boolean playMusic() {
        // 如果此配置项被打开，则不播放
        return !PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getBoolean(
                "setting_shake_music", false);
    }

    /**
     * Registers for the onEventMainThread handlers below. doLogin and callLoginCallback register
     * again only after checking isRegistered, so there is never a second registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.beidai_fragment_earn, container, false);
        mView = findViewById(R.id.fragment_webview);
        mErrorView = (LinearLayout) findViewById(R.id.ev_empty);
        mImgBackTop = (LinearLayout) findViewById(R.id.img_back_top);
        // The WebView is the inner view of the PullToRefreshWebView. controlScrollToTop later
        // casts it to ScrollChangedListenableWebView.
        webView = ((PullToRefreshWebView) mView).getRefreshableView();
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.webview_loading_progressbar);

        ((PullToRefreshWebView) mView).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                //下拉
                loadUrl();
                // Pulling down reloads originalUrl from scratch instead of reloading the current
                // page, then returns to the top.
                webView.scrollTo(0, 0);
            }
        });

        // Only a HomeActivity host receives onShowTop callbacks from the pull view.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((PullToRefreshWebView) mView).setmOnShowTopListener(this);
        }

        // Records the first MOVE position and computes the deltas on UP or CANCEL. It always
        // returns false, so the WebView still receives every touch.
        webView.setOnTouchListener(new View.OnTouchListener() {
            float startY = 0;
            float startX = 0;
            boolean isFirstMove = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (isFirstMove) {
                            startY = event.getY();
                            startX = event.getX();
                            isFirstMove = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isFirstMove = true;
                        //竖直滑动的纵坐标变化
                        float y = event.getY() - startY;
                        float x = event.getX() - startX;
                        if (y > 0 && Math.abs(y) > Math.abs(x)) {
                        } else if (Math.abs(y) > Math.abs(x)) {

                        } else {

                        }
                        break;
                }
                return false;
            }
        });

        webViewUtils = new WebViewUtils();
        webViewUtils.init(webView);
        // mSensor is null on devices without an accelerometer; shakeHandler checks this before
        // registering.
        mSenserManager = (SensorManager) getActivity().getSystemService(mFragmentView.getContext().SENSOR_SERVICE);
        mSensor = mSenserManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Builds the listener now so that onResume and onPause have a non-null instance to
        // register and unregister.
        makeSensorListener();
        WebSettings webSetting = webView.getSettings();
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        // Pages reach ShareJsBridge as window.minebex and the hybrid bridge as
        // window.WebViewJavascriptBridge.
        webView.addJavascriptInterface(new ShareJsBridge(), "minebex");
        HybridBridge bridge = new HybridBridge(webView, getContext());
        webView.addJavascriptInterface(bridge, "WebViewJavascriptBridge");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 on, an https page may not load http subresources.
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            Logger.info("webview", webSetting.getUserAgentString());

            // Appends the hybrid tag and app version to the default agent. For example, version
            // 3.2.0 gives "... Hybrid/1.0.1 Beidai/3.2.0 (Android)".
            webSetting.setUserAgentString(webSetting.getUserAgentString() + String.format(" Hybrid/1.0.1 Beidai/%s (Android)", DeviceUtils.getVersionName(getActivity())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebChromeClient(new MineBexWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());

        webView.getSettings().setBuiltInZoomControls(false);
        registerForContextMenu(webView);
        // Whatever the arguments hold, originalUrl ends as ApiUrls.getEarnUrl(). isOwnPage
        // compares the page's host against this value.
        if (getArguments() != null) {
            originalUrl = getArguments().getString("api_url");
            originalUrl = HybridCache.resolveUrl(originalUrl);
        }
        originalUrl = ApiUrls.getEarnUrl();
        controlScrollToTop();
        // Must come before loadUrl, because shouldOverrideUrlLoading calls mHandlers during the
        // first page start.
        initUrlHandler();
        loadUrl();

        return mFragmentView;
    }

    /**
     * The back-to-top button starts hidden and hides itself again after scrolling to the top. The
     * scroll listener returns early once the fragment is detached.
     */
    public void controlScrollToTop() {
        mImgBackTop.setVisibility(View.GONE);
        mImgBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.scrollTo(0, 0);
                mImgBackTop.setVisibility(View.GONE);
            }
        });

        ((PullToRefreshWebView.ScrollChangedListenableWebView) webView).setOnScrollChangedListener(new PullToRefreshWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY) {
                if (getActivity() == null) {
                    return;
                }
            }

        });
    }

    /**
     * Cancelling hands null back to the page's file input and clears mUploadMessage.
     * openFileChooser accepts a new request only after that field is cleared here or in
     * onActivityResult.
     */
    protected void getPicture(final String accept, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择图片");
        builder.setNegativeButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
        builder.setItems(new String[]{"照相", "本地图库"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();

    }

    /**
     * Any non-OK result answers the pending upload with null. Request 200 is ignored. Request 300
     * (gallery) returns the intent's data string as a Uri, and any other code, such as the
     * camera's 100, returns the temp file that startCamera asked the camera to write, as a file
     * Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            Logger.error("ray", "not ok activity result. requestCode:" + requestCode);

            return;
        }
        if (requestCode == 200) {
        } else {
            // Same path that startCamera passes as EXTRA_OUTPUT, so the photo is read from where
            // it was saved.
            String path = Consts.TEMP_IMAGE_DIR + "upload.jpg";
            boolean isGallery = false;
            if (requestCode == 300) {
                isGallery = true;
                path = intent.getDataString();
            }
            if (TextUtils.isEmpty(path) && mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(isGallery ? Uri.parse(path) : Uri.fromFile(new File(path)));
                mUploadMessage = null;
            }

        }
    }

    /**
     * Request code 100 falls through to the file-path branch of onActivityResult.
     */
    void startCamera() {
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Consts.TEMP_IMAGE_DIR, "upload.jpg")));
        PageNavigator.startFragmentForResultSafely(this, cameraIntent, 100);
    }

    /**
     * The denied and never-ask cases show the same camera-permission toast.
     */
    void showDeniedForCamera() {
        if (getActivity() != null) {
            PermissionToast.show(getActivity(), R.string.string_permission_camera);
        }
    }

    void showNeverAskForCamera() {
        if (getActivity() != null) {
            PermissionToast.show(getActivity(), R.string.string_permission_camera);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Delegates the permission result to EarnCameraPermission, which receives this fragment
        // and the grant results.
        EarnCameraPermission.handleRequestPermissionsResult(this, requestCode, grantResults);
    }

    protected void initUrlHandler() {
        // Uses the shared UrlDispatcher singleton, so URL handling is common to every WebView that
        // uses it.
        mHandlers = UrlDispatcher.getInstance();
    }


    /**
     * The progress bar is shown while progress is below 100 and hidden at 100. For example, 40
     * makes it visible with value 40, and 100 hides it.
     */
    public class MineBexWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress < 100 && mLoadingProgressBar.getVisibility() == View.GONE) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            }
            mLoadingProgressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The fragment's onJsAlert returns false, so the default alert handling runs.
            if (EarnFragment.this.onJsAlert(view, url, message, result)) {
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * Each new page title becomes the share text and the page URL becomes the share link. A
         * null URL clears the text, the link and the image.
         */
        @Override
        public void onReceivedTitle(WebView view, String strTitle) {
            if (view.getUrl() != null) {
                shareUrl = view.getUrl();
                shareContent = strTitle;
            } else {
                shareUrl = "";
                shareContent = "";
                imgUrl = "";
            }
            super.onReceivedTitle(view, strTitle);
        }

        /**
         * Upload requests are routed through the two-argument overload. A request that arrives
         * while one is pending, or while detached, is dropped and never answered.
         */
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (mUploadMessage == null && getActivity() != null) {
                mUploadMessage = uploadMsg;
                getPicture(acceptType, getActivity());
            }
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

    }

    /**
     * Returns true to block loading when the fragment is detached, when UrlDispatcher consumed the
     * URL, or when its scheme is not in validUrl. For example, "tel:123" is blocked unless the
     * dispatcher handled it.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (getActivity() == null || webView == null) {
            return true;
        }
        if (mHandlers.handle(url, getActivity(), webView, hookHandler)) {
            return true;
        }
        if (!validUrl(url)) {
            return true;
        }
        return false;
    }

    protected boolean validUrl(String url) {
        return url.startsWith("http://")
                || url.startsWith("https://") || url.startsWith("ftp://")
                || url.startsWith("ftps://") || url.startsWith("file://") || url.startsWith("data://");
    }

    private class MyWebViewClient extends HBWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            Logger.debug("ray", "overriding url  :" + url);
            if (EarnFragment.this.shouldOverrideUrlLoading(webView, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webview, url);
        }

        /**
         * Clearing mIsErrorPage here keeps the onPageFinished that follows a failed retry from
         * hiding the error view again.
         */
        @Override
        public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webview, errorCode, description, failingUrl);
            showErrorPage();
            mIsErrorPage = false;
            isRefreshing = false;
        }


        /**
         * Runs the same override check again when a load starts and stops the load if it would be
         * blocked, which catches navigations that did not pass through shouldOverrideUrlLoading.
         */
        @Override
        public void onPageStarted(WebView webview, String url, Bitmap bm) {
            if (webView != null && EarnFragment.this.onPageStarted(webview, url, bm)) {
                webView.stopLoading();
                Logger.debug("ray", "return true");
            }
            super.onPageStarted(webview, url, bm);
            isRefreshing = true;
        }

        /**
         * Ends the pull-to-refresh spinner. The error view is hidden only when a retry from it set
         * mIsErrorPage.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            EarnFragment.this.onPageFinished(view, url);
            isRefreshing = false;
            if (mIsErrorPage) {
                hideErrorPage();
            }
        }
    }

    /**
     * Returns true, meaning stop loading, under the same conditions as shouldOverrideUrlLoading.
     */
    protected boolean onPageStarted(WebView webview, String url, Bitmap bm) {
        return  this.shouldOverrideUrlLoading(webview, url);
    }

    protected void onPageFinished(WebView view, String url) {
        if (mView != null) {
            ((PullToRefreshWebView) mView).onRefreshComplete();
        }

    }

    /**
     * Swaps the WebView for the error view. A tap retries with reload() only when the network is
     * available, and sets mIsErrorPage so that onPageFinished swaps the views back.
     */
    protected void showErrorPage() {
        if (webView != null) {
            mErrorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DeviceUtils.isNetworkAvailable()) {
                        webView.reload();
                        mIsErrorPage = true;
                    }else {
                        ToastUtils.showToast("R.string.no_network");
                    }
                }
            });
        }
    }

    /**
     * Returns false, so MineBexWebChromeClient passes the alert to the platform default.
     */
    protected boolean onJsAlert(WebView webview, String url, String message,
                                JsResult result) {
        return false;
    }

    protected void hideErrorPage() {
        if (webView != null && getActivity() != null) {
            mErrorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            mIsErrorPage = false;
        }
    }

    /**
     * Puts the pull-to-refresh view into its refreshing state.
     */
    public void notifyDoubleClickUpdata() {
        ((PullToRefreshWebView) mView).setRefreshing();
    }

    /**
     * Built only once. Roughly every 100 ms it compares x + y + |z| with the previous sample:
     * speed = |change| / elapsed ms × 10000. For example, a change of 20 over 200 ms gives 1000,
     * which is above 950 and counts as a shake, while a change of 2 over 200 ms gives 100. The
     * first sample, while last_x is still 0, yields speed 0.
     */
    private void makeSensorListener() {
        if (mSensorListener == null)
            mSensorListener = new SensorEventListener() {

                long lastShakeTime = 0;
                float x, y, z;
                float last_x = 0, last_y = 0, last_z = 0;
                long lastUpdateTime;

                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                public void onSensorChanged(SensorEvent event) {
                    float[] values = event.values;
                    int sensorType = event.sensor.getType();
                    Logger.info("shake", "type :" + sensorType);
                    float speed = 0;
                    if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                        long curTime = System.currentTimeMillis();
                        // 每100毫秒检测一次
                        if ((curTime - lastUpdateTime) > 100) {
                            long diffTime = curTime - lastUpdateTime;
                            lastUpdateTime = curTime;
                            x = event.values[SensorManager.DATA_X];
                            y = event.values[SensorManager.DATA_Y];
                            z = Math.abs(values[SensorManager.DATA_Z]);
                            if (last_x != 0)// 首次运动不触发
                            {
                                // 加速度总和（包含z轴）
                                speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
                            }

                            if (speed > 950) {
                                // A shake within 1000 ms of the last accepted one is ignored.
                                if ((curTime - lastShakeTime) > 1000) {
                                    lastShakeTime = curTime;
                                    if (!isPaused) {
                                        // 检测到摇一摇时震动手机
                                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                        vibrator.vibrate(200);
                                    }
                                    try {
                                        // 检测到摇一摇时播放声音
                                        MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.hangout_ringtone);
                                        if (mp != null && playMusic()) {
                                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer player) {
                                                    player.release();
                                                }
                                            });
                                            mp.start();
                                        } else if (mp != null) {
                                            mp.release();
                                        }
                                    } catch (Exception e) {

                                    }

                                    // The detection is one-shot: the listener unregisters and
                                    // canShake is cleared, so the page must call shakeListen again
                                    // to catch the next shake.
                                    canShake = false;
                                    mSenserManager.unregisterListener(mSensorListener);
                                    // 通知页面摇一摇回调
                                    webView.loadUrl(String.format("javascript:%s()", mCallBack));
                                }
                            }

                            last_x = x;
                            last_y = y;
                            last_z = z;
                        }
                    }
                }

            };
    }

    /**
     * Unregisters the sensor but leaves canShake unchanged, so onResume re-registers a listen that
     * was still waiting. Any exception from the reflective freeMemory lookup or call is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (mSenserManager != null) {
            mSenserManager.unregisterListener(mSensorListener);
        }
        try {
            Class
                    .forName("android.webkit.WebView")
                    .getMethod("freeMemory", (Class<?>[]) null)
                    .invoke(webView, (Object[]) null);

        } catch (Exception e) {

        }
    }


    /**
     * Does nothing before the view exists, after it is released, or when detached.
     */
    protected void loadUrl() {
        if (originalUrl == null || webView == null || getActivity() == null) {
            return;
        }

        webView.loadUrl(originalUrl);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Registers again only when a shake listen was active at pause time.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (canShake && mSenserManager != null) {
            if (mSensor != null && !mSenserManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                ToastUtils.showToast("R.string.not_found_sensor_listener");
            }
        }
    }

    /**
     * Injects a script that passes the value of the element 'app_share_conf' to
     * minebex.setShareContent, and schedules message 1000 200 ms later as the fallback. The
     * hasMessages guard keeps overlapping requests from starting.
     */
    private void fetchShareContentFromWebView() {
        if (!handler.hasMessages(1000)) {
            webView.loadUrl("javascript:var a = document.getElementById('app_share_conf'); if(a != null) minebex.setShareContent(a.value)");
            handler.sendMessageDelayed(handler.obtainMessage(1000), 200);
        }
    }

    /**
     * Shares with the chosen platform before the base class handles the click.
     */
    @Override
    public void onShareDialogClick(int platform) {
        shareToTarget(platform);

        super.onShareDialogClick(platform);
    }

    /**
     * Fills gaps before sharing: an empty link becomes the current page URL, empty text becomes
     * R.string.summary, and an empty title becomes that text. For example, with no title and no
     * text, both become the summary string. Only the title and the link are written back to the
     * fields.
     */
    private void shareToTarget(int platform) {
        if (webView != null && getActivity() != null) {
            if (TextUtils.equals(shareUrl, "")) {
                shareUrl = webView.getUrl();
            }
            String content = shareContent;
            if (TextUtils.isEmpty(content)) {
                content = getString(R.string.summary);
            }

            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = content;
            }

            shareToPlatform(platform, content, shareUrl, imgUrl, shareTitle, null, 0);
        }
    }

    /**
     * When already logged in, it answers at once. Otherwise it opens the login screen and makes
     * sure this fragment is registered, so the MinebexUserInfo event can deliver the answer later.
     */
    private void doLogin(String callback) {
        mLoginCallback = callback;
        if (AccountManager.isLogin()) {
            try {
                callLoginCallback();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = PageNavigator.getLoginIntent(getActivity());
            PageNavigator.startActivityWithSlide(getActivity(), intent);
            if (!EventBus.getDefault().isRegistered(EarnFragment.this)) {
                EventBus.getDefault().register(EarnFragment.this);
            }
        }
    }

    /**
     * Returns without answering when detached, logged out, when no callback is pending, or when
     * the page is on another host. With no user info yet, it asks AccountManager to refresh and
     * waits for the MinebexUserInfo event to call it again.
     */
    private void callLoginCallback() throws UnsupportedEncodingException {
        if (webView == null || getActivity() == null || !AccountManager.isLogin() || TextUtils.isEmpty(mLoginCallback)
                || !isOwnPage()) {
            return;
        }

        if (AccountManager.getUserInfo() == null) {
            AccountManager.refreshUserInfo();
            if (!EventBus.getDefault().isRegistered(EarnFragment.this)) {
                EventBus.getDefault().register(EarnFragment.this);
            }
            return;
        }

        // Builds a JSON object text by hand from session, ts, udid and uid. The uid is quoted as a
        // string and ts is a bare number.
        StringBuilder sb = new StringBuilder();
        RequestParams params = new RequestParams();

        String session = PrefUtils.getString(MinebexApp.getApplication(), "minebex_pref_session");
        sb.append("\"session\":\"" + session + "\"");
        params.put("session", session);

        long ts = TimeUtil.getCurrentTime(0);
        sb.append(",\"ts\":" + ts);
        params.put("ts", String.valueOf(ts));

        String udid = DeviceUtils.getDeviceId(MinebexApp.getApplication());
        sb.append(",\"udid\":\"" + udid + "\"");
        params.put("udid", udid);

        // Falls back to uid 0 if the user info became null since the check above.
        int uId = AccountManager.getUserInfo() == null ? 0 : AccountManager.getUserInfo().mUId;
        sb.append(",\"uid\":\"" + uId + "\"");
        params.put("uid", String.valueOf(uId));
        // The signature covers the same four values in params, so the page receives exactly the
        // values that were signed.
        sb.append(",\"sign\":\"" + SecurityUtils.sign(params.toQueryString(true), true) + "\"");
        // The object is passed as a single-quoted string. For example, callback "onLogin" gives
        // javascript:onLogin('{"session":"…","ts":…,"udid":"…","uid":"…","sign":"…"}').
        webView.loadUrl(String.format("javascript:%s('%s')",
                mLoginCallback, "{" + sb.toString() + "}"));
    }

    /**
     * Whether the page shown is on the host of the page this tab opened; only such a page may start
     * the app's screens or be handed the login.
     */
    private boolean isOwnPage() {
        // String.valueOf turns a null page URL into text, because Uri.parse throws on null.
        return webView != null && TextUtils.equals(Uri.parse(String.valueOf(webView.getUrl())).getHost(),
                Uri.parse(originalUrl).getHost());
    }

    /**
     * After this, webView is null, and callbacks that check it return without doing anything.
     */
    protected void releaseWebView() {
        webViewUtils.release();
        webViewUtils = null;
        webView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the temp image directory on a background executor, so file I/O stays off the main
        // thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File f = new File(Consts.TEMP_IMAGE_DIR);
                    if (f.exists()) {
                        File[] deleteFiles = f.listFiles();
                        for (File file : deleteFiles) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Unregisters before the WebView is released, so account and share events stop reaching
        // reload and loadUrl calls on it.
        if (EventBus.getDefault().isRegistered(EarnFragment.this)) {
            EventBus.getDefault().unregister(EarnFragment.this);
        }
        releaseWebView();
        if (mReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mSenserManager != null) {
            mSenserManager.unregisterListener(mSensorListener);
        }
        mSenserManager = null;
        if (mGetUserInfoTask != null && mGetUserInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            mGetUserInfoTask.cancel(true);
            mGetUserInfoTask = null;
        }
    }

    /**
     * A status of 0 runs the page's share callback 100 ms later. shareCallback is appended as a
     * whole expression, so "done()" becomes "javascript:done()".
     */
    public void onEventMainThread(final ShareEvent event) {
        if (event.status == 0 && webView != null) {
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "shared");
                            if (!TextUtils.isEmpty(shareCallback)) {
                                webView.loadUrl("javascript:" + shareCallback);
                            }
                        }
                    }, 100);
        }
    }

    /**
     * Fires after any user-info update. callLoginCallback returns early unless a login callback is
     * pending and the user is logged in.
     */
    public void onEventMainThread(MinebexUserInfo userInfo) {

        try {
            callLoginCallback();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads so the page reflects the new account.
     */
    public void onEventMainThread(AccountChangedEvent accountChangedEvent) {
        webView.reload();
    }

    public void onEventMainThread(AccountEvent loginEvent) {
        webView.reload();
    }

    /**
     * Fetches user info on a background thread and stores it on the main thread. A failed request
     * yields null, which is not stored.
     */
    public class GetUserInfoTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return requestUserInfo(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            MinebexUserInfo userInfo = (MinebexUserInfo) result;
            saveUserInfo(userInfo);
        }

        protected MinebexUserInfo requestUserInfo(Object... params) {
            MinebexUserInfo userInfo = null;
            GetUserInfoRequest userInfoRequest = new GetUserInfoRequest();
            try {
                userInfo = userInfoRequest.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userInfo;
        }

        protected void saveUserInfo(MinebexUserInfo userInfo) {
            if (userInfo != null) {
                AccountManager.setUserInfo(userInfo);
            }
        }
    }
}
