/*
 * Hosts a web page in a pull-to-refresh WebView and connects it to the app. It covers link
 * routing, offline-cache responses, a JavaScript bridge named minebex, sharing, image upload for
 * file inputs and page tracking. onCreate reads the intent, sets up the WebView with a chrome
 * client and a view client, then either hands the address to HBRouter or loads it with the shared
 * extraHeaders map. The two clients call back into interceptUrl, handlePageStarted and
 * handlePageFinished, and post messages with what codes 200, 1000 and 1200, which handleMessage
 * acts on. Registered HybridActivityListeners receive activity results, permission results,
 * resume, close and share-success events, and any close listener can veto leaving the screen.
 */
package com.valsaro.minebex.compat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.minebex.android.hbautumn.helper.AutumnHelper;
import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.minebex.common.share.event.ShareResultEvent;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.android.hbhybrid.HBWebView;
import com.valsaro.android.hbhybrid.HybridActivityListeners;
import com.valsaro.android.hbhybrid.HybridListenerHost;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.activity.ImageCheckActivity;
import com.valsaro.minebex.analyse.annotation.PageParam;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.analyse.track.TrackManager;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.image.ImageCompressor;
import com.valsaro.minebex.interfaces.FileChooserContext;
import com.valsaro.minebex.io.StreamUtils;
import com.valsaro.minebex.model.net.request.GetUserInfoRequest;
import com.valsaro.minebex.module.hybird.HybridCache;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.DensityUtils;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.PageNavigator;
import com.valsaro.minebex.utils.PermissionToast;
import com.valsaro.minebex.utils.StatusBarUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.WebViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开h5链接通用界面
 */
@PageTrack
@Router(bundleName = "Compat", value = {"bbd/base/webview", "bb/base/webview"})
public class WebViewActivity extends BdPlainActivity implements HybridListenerHost, FileChooserContext {
    // Set by showCustomMenuItem. While it is non-null, onCreateOptionsMenu shows the custom item
    // instead of the share item, and selecting item 3 calls it.
    protected View.OnClickListener customMenuListener;
    // Last http address that trackUrlChange accepted. handlePageStarted reads it to set
    // isShortLinkPage before trackUrlChange replaces it with the new page.
    private String lastUrl;
    // When true, onCreateOptionsMenu adds no items. setMenuGroupVisible keeps it as the inverse of
    // the menu group's visibility, so a later menu rebuild matches.
    private boolean hideShare;
    private String customMenuTitle;
    private ProgressBar progressBar;
    // Created lazily by addListener, so every loop over it first checks for null.
    private List<HybridActivityListeners> listeners;
    protected FetchUserInfoTask userInfoTask;
    protected WebView webView;
    protected WebViewUtils pageHelper;
    // The pull-to-refresh wrapper; webView is the WebView inside it, taken with
    // getRefreshableView.
    protected HBWebView hybridWebView;
    protected boolean paused;
    /** The title bar (the toolbar), which a page without bar hides. */
    protected View topbar;
    @PageParam(key = "url")
    protected String url;
    protected String title;
    // 0 turns on the offline-package lookup in shouldInterceptRequest; any other number parsed
    // from the disable_cache extra turns it off.
    protected int disableCache;
    protected AutumnHelper autumnHelper;
    // Pending answer for a page's file input. Each path that settles it calls onReceiveValue once
    // and then clears the field, so the page is not left waiting.
    protected ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    protected boolean showCloseButton;
    // True from onPageStarted until onPageFinished or the 1200 timeout message; the share button
    // refuses to act while it is set.
    protected boolean pageLoading;
    protected Menu menu;
    protected boolean shareEnabled = true;
    protected String shareTitle = "";
    // Default share image, used when the page supplies none through setShareContent.
    protected String shareImageUrl = "http://cdn.example//open//201748//ba39b3869213ff05_102x102.png";
    protected String shareUrl = "";
    protected String shareDesc = "";
    protected String shareCallback = "";
    // Platform list handed to showShareDialog; the page may replace it through setShareContent.
    protected String sharePlatform = "qq_weixin_timeline_copy";
    // Headers sent with every loadPage and refresh. Entries (Referer, If-Modified-Since) build up
    // here and stay for all later loads of this screen.
    private Map extraHeaders = new ArrayMap<>();
    // Taken once in onCreate and passed to TrackManager.onPageStart on every page start, so each
    // start reports the same base time.
    private long pageStartTime = 0L;
    // 上一个页面是否为短链页面
    private boolean isShortLinkPage = false;
    // Outcome of the last shouldOverrideUrlLoading decision. onPageFinished skips its empty-body
    // check only when this flag and isShortLinkPage are both true.
    private boolean urlIntercepted = false;
    // 判断空白页面的count
    private int blankPageCount = 0;
    // MIN_VALUE means unset. In wx_pay mode, only 0 or 1 sends closing to the repay home page;
    // every other value finishes the screen.
    private int payStatus = Integer.MIN_VALUE;
    // Constant values, so they can be used as case labels in onOptionsItemSelected.
    protected final int shareMenuItemId = 2;
    protected final int customMenuItemId = 3;

    @Override
    public void addListener(HybridActivityListeners listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void removeListener(HybridActivityListeners listener) {
        if (listeners != null) {
            // The removal is posted to the main looper, so it takes effect after the current
            // main-thread work. That includes a loop over listeners that called this method.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WebViewActivity.this.listeners.remove(listener);
                }
            });
        }
    }

    public void removeListenersOfType(Class listenerClass) {
        if (listeners != null) {
            Iterator<HybridActivityListeners> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                // Compares exact classes, so instances of a subclass of listenerClass stay
                // registered.
                if (iterator.next().getClass().equals(listenerClass)) {
                    iterator.remove();
                }
            }
        }
    }

    void takePhoto(Activity activity) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes the full picture to upload.jpg, and onActivityResult later compresses
        // this same file.
        intent.putExtra("output", Uri.fromFile(new File(Consts.UPLOAD_IMAGE_DIR, "upload.jpg")));
        // Request code 100 has no case of its own in onActivityResult; its final else branch
        // handles it.
        PageNavigator.startForResultWithoutAnim(activity, intent, 100);
    }

    void onCameraDenied() {
        PermissionToast.show(this, R.string.string_permission_camera);
        // Answers the page's pending file input with null, so the input does not stay open after
        // the camera permission is refused.
        cancelFileChooser();
    }

    void onCameraNeverAskAgain() {
        PermissionToast.show(this, R.string.string_permission_camera);
        cancelFileChooser();
    }

    // Gives each pending file-input callback a null answer and clears it. The cancel button,
    // denied permission, failed compression and non-OK results all end here or in an equal block.
    private void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (filePathCallbackLollipop != null) {
            filePathCallbackLollipop.onReceiveValue(null);
            filePathCallbackLollipop = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (listeners != null) {
            for (HybridActivityListeners listener : listeners) {
                // Listeners are told first; the camera permission dispatcher runs after all of
                // them.
                if (listener instanceof HybridActivityListeners.OnRequestPermissionsResultListener) {
                    ((HybridActivityListeners.OnRequestPermissionsResultListener) listener)
                            .onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
        WebViewActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so that the base class's setup time counts in the page
        // timing.
        pageStartTime = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);
        String navigationBarHidden = getIntent().getStringExtra("navigationBarHidden");
        // The value "true" or "1" removes the toolbar; any other value, or no extra, keeps it.
        // This is decided before setContentView below.
        if ("true".equals(navigationBarHidden) || "1".equals(navigationBarHidden)) {
            useToolBarHelper(false);
        }
        initStatusBar(getIntent());
        setContentView(R.layout.activity_webview_page);
        // the layout's own bar is BaseWebNavBarControlActivity's; this screen has the toolbar
        findViewById(R.id.webview_top_bar).setVisibility(View.GONE);
        topbar = findViewById(R.id.base_toolbar);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // The url extra is read only when url is still empty here.
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("url");
        }
        // If processing leaves the address empty, the screen finishes at once and none of the
        // WebView setup below runs.
        url = HybridCache.processUrl(url);
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            hideShare = intent.getBooleanExtra("hide_share", false);
            showCloseButton = intent.getBooleanExtra("showCloseButton", false);
            try {
                // A missing extra makes parseInt(null) throw. The catch leaves disableCache at 0,
                // so the offline cache stays on.
                disableCache = Integer.parseInt(intent.getStringExtra("disable_cache"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String titleImageUrl = intent.getStringExtra("title_image_url");
            // A title image wins over a text title; with neither, the centre title is set to an
            // empty string.
            if (!TextUtils.isEmpty(titleImageUrl)) {
                addCenterLogoByUrl(titleImageUrl);
            } else if (!TextUtils.isEmpty(title)) {
                setCenterTitle(title);
            } else {
                setCenterTitle("");
            }
            progressBar = (ProgressBar) findViewById(R.id.webview_loading_progressbar);
            hybridWebView = (HBWebView) findViewById(R.id.activity_webview);
            webView = hybridWebView.getRefreshableView();
            pageHelper = new WebViewUtils();
            pageHelper.setWebView(webView);
            WebSettings settings = webView.getSettings();
            // Page scripts reach JsBridge as window.minebex; requestShare and the empty-page check
            // in onPageFinished call it by that name.
            webView.addJavascriptInterface(new JsBridge(), "minebex");
            try {
                if (Build.VERSION.SDK_INT >= 21) {
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                // 去掉已有的Hybrid标识后再追加，避免重复
                String userAgent = settings.getUserAgentString();
                // Everything from the first "Hybrid/1.0.1 " on is cut before the tag is appended,
                // so recreating the screen adds the tag once. A plain agent "Mozilla/5.0 (Linux)"
                // becomes "Mozilla/5.0 (Linux) Hybrid/1.0.1 ShopApp/<version> (Android)".
                settings.setUserAgentString((!TextUtils.isEmpty(userAgent)
                        && userAgent.contains(" Hybrid/1.0.1 ")
                        ? userAgent.substring(0, userAgent.indexOf("Hybrid/1.0.1 ")) : userAgent)
                        + String.format(" Hybrid/1.0.1 ShopApp/%s (Android)", DeviceUtils.getVersionName(this)));
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(this, "can not set UA : " + e.getMessage());
            }
            webView.setWebChromeClient(new MineBexWebChromeClient());
            webView.setWebViewClient(new MyWebViewClient());
            hybridWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                    try {
                        String pageTitle = WebViewActivity.this.webView.getTitle();
                        // A page title replaces the centre title only when no logo view is shown.
                        if (!TextUtils.isEmpty(pageTitle) && WebViewActivity.this.mLogoView == null) {
                            WebViewActivity.this.setCenterTitle(pageTitle);
                        }
                        // Puts a conditional header with a fixed past date into the shared map. It
                        // then rides along on this reload and on every later loadPage.
                        WebViewActivity.this.extraHeaders.put("If-Modified-Since", "Sat, 29 Oct 1994 19:43:31 GMT");
                        WebViewActivity.this.webView.loadUrl(WebViewActivity.this.webView.getUrl(),
                                WebViewActivity.this.extraHeaders);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {}
            });
            // A referer extra adds a Referer header and replaces the tagged user agent set above
            // with a fixed string, because this line runs after that block.
            String referer = getIntent().getStringExtra("referer");
            if (!TextUtils.isEmpty(referer)) {
                extraHeaders.put("Referer", referer);
                webView.getSettings().setUserAgentString("shopapp4android");
            }
            autumnHelper = new AutumnHelper(this);
            registerForContextMenu(webView);
            // When HBRouter opens the address, handledByRouter has already finished this screen,
            // so the page is not loaded.
            if (!handledByRouter()) {
                loadPage();
            }
            // Registration only happens on this path. onDestroy checks isRegistered, because an
            // empty address finishes the screen without registering.
            EventBus.getDefault().register(this);
        }
    }

    protected void initStatusBar(Intent intent) {
        String statusBarHidden = intent.getStringExtra("statusBarHidden");
        String statusBarStyle = intent.getStringExtra("statusBarStyle");
        // Hidden when the extra is "true" or "1"; a style of "0" is passed as the second flag.
        StatusBarUtils.setStatusBar(this, "true".equals(statusBarHidden) || "1".equals(statusBarHidden),
                "0".equals(statusBarStyle));
    }

    @Override
    public void showLoading(String text) {
        ((TextView) findViewById(R.id.web_text_loading)).setText(text);
        findViewById(R.id.web_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        ((TextView) findViewById(R.id.web_text_loading)).setText("");
        findViewById(R.id.web_loading).setVisibility(View.GONE);
    }

    @Override
    public void setMenuGroupVisible(boolean visible) {
        if (this.menu != null) {
            // Nothing changes while the menu has not been created yet.
            hideShare = !visible;
            this.menu.setGroupVisible(0, visible);
        }
    }

    @Override
    public void showCustomMenuItem(String menuTitle, View.OnClickListener listener) {
        // An empty title leaves the menu untouched. Otherwise menu must already be set by
        // onCreateOptionsMenu.
        if (!TextUtils.isEmpty(menuTitle)) {
            // The share item (id 2) and the custom item (id 3) are never shown together; the
            // custom one replaces share.
            menu.removeItem(shareMenuItemId);
            customMenuTitle = menuTitle;
            // The existing custom item is reused, so repeated calls rename one item instead of
            // adding duplicates.
            MenuItem item = menu.findItem(customMenuItemId);
            if (item != null) {
                item.setTitle(menuTitle);
            } else {
                item = menu.add(0, customMenuItemId, 0, menuTitle);
            }
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setVisible(true);
            customMenuListener = listener;
        }
    }

    @Override
    public void disablePullToRefresh() {
        if (hybridWebView != null) {
            hybridWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    public void enablePullToRefresh() {
        if (hybridWebView != null) {
            hybridWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        this.filePathCallback = filePathCallback;
        // Stores the single-Uri callback; onActivityResult or cancelFileChooser answers it later.
        showImageChooser("", this);
    }

    @Override
    public void hybridRefresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * 能被路由打开的链接直接跳转并关闭当前页面
     */
    private boolean handledByRouter() {
        boolean handled;
        // On success the current screen finishes; the caller then skips loadPage.
        if (HBRouter.open(this, url)) {
            finish();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    public void showImageChooser(String acceptType, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("\u9009\u62e9\u56fe\u7247");
        // Cancel answers both callback kinds with null, so the page's file input can be used
        // again.
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (WebViewActivity.this.filePathCallback != null) {
                    WebViewActivity.this.filePathCallback.onReceiveValue(null);
                    WebViewActivity.this.filePathCallback = null;
                }
                if (WebViewActivity.this.filePathCallbackLollipop != null) {
                    WebViewActivity.this.filePathCallbackLollipop.onReceiveValue(null);
                    WebViewActivity.this.filePathCallbackLollipop = null;
                }
            }
        });
        // Item 0 takes a picture through the permission check; item 1 picks from the gallery with
        // request code 200.
        builder.setItems(new String[]{"\u7167\u76f8", "\u672c\u5730\u56fe\u5e93"},
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Goes through the permission dispatcher, which calls takePhoto or one of
                        // the camera denied handlers.
                        WebViewActivityPermissionsDispatcher.takePhotoWithPermissionCheck(WebViewActivity.this, activity);
                        break;
                    case 1:
                        {
                            Intent intent = new Intent("android.intent.action.PICK", null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            PageNavigator.startForResultWithoutAnim(activity, intent, 200);
                            break;
                        }
                    default:
                        break;
                }
            }
        });
        // Not cancelable, so only an item or the cancel button closes the dialog, and the file
        // input is not left unanswered by a back press.
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Listeners see every result, including codes this method then ignores.
        super.onActivityResult(requestCode, resultCode, intent);
        if (listeners != null) {
            for (HybridActivityListeners listener : listeners) {
                if (listener instanceof HybridActivityListeners.OnActivityResultListener) {
                    ((HybridActivityListeners.OnActivityResultListener) listener)
                            .onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
        // Any non-OK result, such as a backed-out camera or gallery, cancels the pending file
        // input.
        if (resultCode == RESULT_OK) {
            // A gallery pick (200) is first shown on ImageCheckActivity; its OK result comes back
            // as 300.
            if (requestCode == 200) {
                Intent checkIntent = new Intent(this, ImageCheckActivity.class);
                checkIntent.setData(Uri.parse(intent.getDataString()));
                PageNavigator.startForResult(this, checkIntent, 300);
            } else {
                try {
                    String path = Consts.UPLOAD_IMAGE_DIR + "upload.jpg";
                    // A confirmed gallery picture (300) is compressed from its content address
                    // into upload.jpg.
                    if (requestCode == 300) {
                        ImageCompressor.compress(this, intent.getDataString(), path, true);
                    } else {
                        // Any other OK code, in practice the camera's 100, compresses the camera's
                        // upload.jpg into upload2.jpg, and that file is returned.
                        String compressedPath = Consts.UPLOAD_IMAGE_DIR + "upload2.jpg";
                        ImageCompressor.compress(this, path, compressedPath, false);
                        path = compressedPath;
                    }
                    Uri uri = Uri.fromFile(new File(path));
                    // The file is delivered to whichever callback kind is pending, and that
                    // callback is then cleared.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(uri);
                        filePathCallback = null;
                    }
                    if (filePathCallbackLollipop != null) {
                        if (uri != null) {
                            filePathCallbackLollipop.onReceiveValue(new Uri[]{uri});
                        } else {
                            filePathCallbackLollipop.onReceiveValue(new Uri[0]);
                        }
                        filePathCallbackLollipop = null;
                    }
                } catch (Exception e) {
                    // A compression failure answers the page with null instead of a file.
                    cancelFileChooser();
                }
            }
        } else {
            cancelFileChooser();
        }
    }

    protected void trackUrlChange(WebView view, String newUrl) {
        // Only addresses starting with "http" that differ from the last one count, so a repeated
        // start of the same page is reported once.
        if (newUrl.startsWith("http") && !TextUtils.equals(lastUrl, newUrl)) {
            Map params = new HashMap<>();
            if (!TextUtils.isEmpty(lastUrl)) {
                try {
                    params.put("last_url", URLEncoder.encode(lastUrl, "UTF-8"));
                } catch (UnsupportedEncodingException e) {}
            }
            try {
                params.put("url", URLEncoder.encode(newUrl, "UTF-8"));
            } catch (UnsupportedEncodingException e) {}
            // The tracker gets the new and previous addresses before lastUrl moves on.
            TrackManager.getInstance().onUrlChanged(newUrl, lastUrl);
            lastUrl = newUrl;
        }
    }

    protected boolean interceptUrl(WebView view, String newUrl) {
        trackUrlChange(view, newUrl);
        return HBRouter.open(this, newUrl) || !isWebScheme(newUrl);
    }

    protected boolean isWebScheme(String newUrl) {
        return !newUrl.startsWith("http://") && !newUrl.startsWith("https://") && !newUrl.startsWith("ftp://")
                && !newUrl.startsWith("ftps://") && !newUrl.startsWith("file://") ? newUrl.startsWith("data://") : true;
    }

    public void handlePageStarted(WebView view, String pageUrl, Bitmap favicon) {
        // Decided from the address before this start, so the flag describes the previous page.
        // trackUrlChange below then moves lastUrl on.
        if (lastUrl != null && lastUrl.contains("t.shop.example")) {
            isShortLinkPage = true;
        } else {
            isShortLinkPage = false;
        }
        TrackManager.getInstance().onPageStart(pageUrl, pageStartTime);
        trackUrlChange(view, pageUrl);
    }

    protected void handlePageFinished(WebView view, String pageUrl) {
        TrackManager.getInstance().onPageFinished(pageUrl);
        if (hybridWebView != null) {
            hybridWebView.onRefreshComplete();
        }
        // 连续加载空白页时关闭页面
        if ("about:blank".equals(pageUrl)) {
            // Three about:blank finishes in a row close the screen. The sequence blank, blank,
            // other resets the count to 0 and does not close it.
            blankPageCount++;
            if (blankPageCount >= 3) {
                blankPageCount = 0;
                webView.stopLoading();
                finish();
            }
        } else {
            blankPageCount = 0;
        }
    }

    @Override
    public void onShareDialogClick(int platform) {
        shareTo(platform);
        super.onShareDialogClick(platform);
    }

    private void shareTo(int platform) {
        // With no page-supplied values, the current address is shared, the summary string becomes
        // the description, and the description doubles as the title.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = webView.getUrl();
        }
        String desc = this.shareDesc;
        if (TextUtils.isEmpty(desc)) {
            desc = getString(R.string.summary);
        }
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = desc;
        }
        // The image is shareImageUrl, either the default or the page's own.
        shareToPlatform(platform, desc, shareUrl, shareImageUrl, shareTitle, null, 0);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // 200 carries a progress value in arg1, posted by shouldInterceptRequest on a cache hit.
        if (message.what == 200) {
            try {
                setSupportProgress(message.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (message.what == 1000) {
            if (!isFinishing()) {
                int platform = showShareDialog(this, sharePlatform);
                if (platform != 0) {
                    shareTo(platform);
                }
            }
        } else if (message.what == 1200 && pageLoading) {
            pageLoading = false;
            if (hybridWebView != null) {
                hybridWebView.onRefreshComplete();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        try {
            // Called by reflection; on a WebView without the method the exception is ignored.
            WebView.class.getMethod("freeMemory").invoke(webView);
        } catch (Exception e) {}
        if (webView != null) {
            TrackManager.getInstance().onPageLeave(webView.getUrl());
        }
    }

    protected void loadPage() {
        // Only null finishes the screen here; onCreate and onNewIntent have already processed the
        // address.
        if (url == null) {
            finish();
        } else {
            webView.loadUrl(url, extraHeaders);
        }
    }

    public void setPayStatus(int status) {
        payStatus = status;
    }

    @Override
    public void onBackPressed() {
        if (listeners != null) {
            for (HybridActivityListeners listener : listeners) {
                if (listener instanceof HybridActivityListeners.OnCloseListener
                        && !((HybridActivityListeners.OnCloseListener) listener).onClose(this)) {
                    return;
                }
            }
        }
        if (getIntent().getBooleanExtra("wx_pay", false)) {
            // In wx_pay mode, a status of 0 or 1 opens the repay home page without finishing; any
            // other status, including unset, finishes.
            if (payStatus != 0 && payStatus != 1) {
                PageNavigator.finishActivity(this);
            } else {
                HBRouter.open(mContext, "baidai://bbd/repay/home");
            }
        } else if (showCloseButton) {
            PageNavigator.finishActivity(this);
        } else {
            // Without wx_pay or a close button, back walks the page history first.
            goBackOrFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (listeners != null) {
            for (HybridActivityListeners listener : listeners) {
                if (listener instanceof HybridActivityListeners.OnResumeListener) {
                    ((HybridActivityListeners.OnResumeListener) listener).onResume(this);
                }
            }
        }
        if (webView != null) {
            TrackManager.getInstance().onPageEnter(webView.getUrl());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newUrl = intent.getStringExtra("url");
        String newTitle = intent.getStringExtra("title");
        // Both url and title are needed; with either one missing, the current page stays.
        if (!TextUtils.isEmpty(newUrl) && !TextUtils.isEmpty(newTitle)) {
            // History is cleared first, so back from the new page does not return to the old one.
            webView.clearHistory();
            setCenterTitle(newTitle);
            removeCenterLogo();
            url = HybridCache.processUrl(newUrl);
            loadPage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        boolean result;
        // With hideShare set, only the base class's menu is built.
        if (hideShare) {
            result = super.onCreateOptionsMenu(menu);
        } else {
            if (customMenuListener == null) {
                MenuItem item = menu.add(0, shareMenuItemId, 0, R.string.ic_actionbar_menu_share);
                item.setIcon(R.drawable.ic_c2c_share);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // The share item is added but stays hidden when shareEnabled is false.
                item.setVisible(shareEnabled);
            } else {
                showCustomMenuItem(customMenuTitle, customMenuListener);
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        try {
            switch (item.getItemId()) {
                case shareMenuItemId:
                    // While a page is loading, share shows a toast and does nothing else.
                    if (pageLoading) {
                        ToastUtils.show("\u7f51\u9875\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        return handled;
                    }
                    requestShare();
                    return handled;
                case customMenuItemId:
                    if (customMenuListener != null) {
                        // The custom item falls through to the base class after its listener runs;
                        // share and home return without it.
                        customMenuListener.onClick(item.getActionView());
                    }
                    break;
                case android.R.id.home:
                    handleClose();
                    return handled;
                default:
                    break;
            }
            handled = super.onOptionsItemSelected(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }

    /**
     * 先从页面读取分享配置，超时后使用默认内容弹出分享框
     */
    private void requestShare() {
        // A pending 1000 means a share request is already open, so repeated taps inject nothing
        // more.
        if (!mNLHandler.hasMessages(1000)) {
            // The page answers through JsBridge.setShareContent only if it has an element with id
            // app_share_conf; otherwise the 1000 timeout below shows the default share.
            webView.loadUrl("javascript:var a = document.getElementById('app_share_conf'); if(a != null) minebex.setShareContent(a.value)");
            // 200 ms is the whole wait for the page; after that the defaults are used.
            mNLHandler.sendMessageDelayed(mNLHandler.obtainMessage(1000), 200L);
        }
    }

    protected void releaseWebView() {
        if (pageHelper != null) {
            pageHelper.onDestroy();
        }
        pageHelper = null;
        webView = null;
    }

    @Override
    protected void onDestroy() {
        // Deleting the upload folder runs on the task executor, away from the UI thread, and it
        // removes both upload.jpg and upload2.jpg.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(Consts.UPLOAD_IMAGE_DIR);
                    if (dir.exists()) {
                        File[] files = dir.listFiles();
                        for (File file : files) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // After this webView is null, so delayed work such as the share callback must check it
        // first.
        releaseWebView();
        clearPendingMessages();
        // An unfinished user-info request is cancelled, so its onPostExecute does not run after
        // the screen is gone.
        if (userInfoTask != null && userInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (listeners != null) {
            listeners.clear();
        }
        super.onDestroy();
    }

    private void clearPendingMessages() {
        mNLHandler.removeMessages(200);
        mNLHandler.removeMessages(1000);
        mNLHandler.removeMessages(1200);
    }

    public void onEventMainThread(ShareResultEvent event) {
        // Only a result of 0 triggers the page callback and the listeners; other results are
        // ignored.
        if (event.result == 0) {
            if (webView != null) {
                // The page's share callback runs as JavaScript 100 ms later, and only if the page
                // set one and the WebView still exists.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(WebViewActivity.this.shareCallback) && WebViewActivity.this.webView != null) {
                            WebViewActivity.this.webView.loadUrl("javascript:" + WebViewActivity.this.shareCallback);
                        }
                    }
                }, 100L);
            }
            if (listeners != null) {
                for (HybridActivityListeners listener : listeners) {
                    if (listener instanceof HybridActivityListeners.OnShareListener) {
                        ((HybridActivityListeners.OnShareListener) listener).shareSuccess(true);
                    }
                }
            }
        }
    }

    protected void handleClose() {
        if (listeners != null) {
            for (HybridActivityListeners listener : listeners) {
                if (listener instanceof HybridActivityListeners.OnCloseListener
                        && !((HybridActivityListeners.OnCloseListener) listener).onClose(this)) {
                    return;
                }
            }
        }
        if (getIntent().getBooleanExtra("wx_pay", false)) {
            if (payStatus != 0 && payStatus != 1) {
                PageNavigator.finishActivity(this);
            } else {
                HBRouter.open(mContext, "baidai://bbd/repay/home");
            }
        } else if (showCloseButton) {
            PageNavigator.finishActivity(this);
        } else {
            goBackOrFinish();
        }
    }

    private void goBackOrFinish() {
        // Going back reports the page being returned to as entered; with no history the screen
        // finishes and the tracker is told of the exit.
        if (webView.canGoBack()) {
            webView.goBack();
            TrackManager.getInstance().onPageEnter(webView.getUrl());
        } else {
            finish();
            TrackManager.getInstance().onExit();
        }
    }

    public void bindAutumnData(JSONObject template, JSONObject data, String key, int type) {
        this.autumnHelper.bindData(template, data, key, type);
    }

    public Bitmap getAutumnBitmap() {
        return autumnHelper.getBitmap();
    }

    /**
     * The share's picture prepared by the page (the bridge's share with template_prepare): the
     * template drawn with its data and the page's address.
     */
    public void invokeShareCallback(JSONObject template, JSONObject data, String url, int qrImageSize) {
        bindAutumnData(template, data, url, qrImageSize);
    }

    /**
     * The picture to share: the one the page prepared, else the screen as it shows now.
     */
    public Bitmap getScreenshot() {
        // A picture drawn by the template helper is preferred; with none, the whole window is
        // captured.
        Bitmap prepared = getAutumnBitmap();
        return prepared != null ? prepared : DensityUtils.captureView(this, getWindow().getDecorView());
    }

    private class MineBexWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String receivedTitle) {
            super.onReceivedTitle(view, receivedTitle);
            // A page title is applied only when an action bar exists, the title differs from the
            // current one and no logo view is shown.
            if (WebViewActivity.this.mActionBar != null
                    && !TextUtils.equals(WebViewActivity.this.getCenterTitle(), receivedTitle)
                    && WebViewActivity.this.mLogoView == null) {
                WebViewActivity.this.setCenterTitle(receivedTitle);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown for any value under 100 and hidden at 100 or more, so each new load
            // shows it again.
            if (newProgress < 100 && WebViewActivity.this.progressBar.getVisibility() == View.GONE) {
                WebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
            }
            WebViewActivity.this.progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                WebViewActivity.this.progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Stores the single-Uri callback for the shared chooser dialog; acceptType is passed on as
         * is.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            WebViewActivity.this.filePathCallback = uploadMsg;
            WebViewActivity.this.showImageChooser(acceptType, WebViewActivity.this);
        }

        /**
         * Holds the Uri-array callback that onShowFileChooser hands over.
         */
        public void openFileChooserAndroid5(ValueCallback<Uri[]> uploadMsg) {
            WebViewActivity.this.filePathCallbackLollipop = uploadMsg;
            WebViewActivity.this.showImageChooser("", WebViewActivity.this);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells WebView that this client will answer the callback, which the
            // chooser dialog or onActivityResult then does.
            openFileChooserAndroid5(filePathCallback);
            return true;
        }
    }

    // A static class, so it holds no reference to the activity while the request runs.
    private static class FetchUserInfoTask extends AsyncTask<Object, Void, MinebexUserInfo> {
        @Override
        protected MinebexUserInfo doInBackground(Object... params) {
            MinebexUserInfo info;
            try {
                // Any request failure yields null, and onPostExecute then leaves the stored
                // account unchanged.
                info = new GetUserInfoRequest().execute();
            } catch (Exception e) {
                e.printStackTrace();
                info = null;
            }
            return info;
        }

        @Override
        protected void onPostExecute(MinebexUserInfo info) {
            if (info != null) {
                AccountManager.updateUserInfo(info);
            }
        }
    }

    // Its methods are called from page JavaScript on a thread other than the UI thread, so each
    // one moves its work to runOnUiThread.
    protected class JsBridge {
        @JavascriptInterface
        public void reloadWithoutCache() {
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adds the same conditional header as pull-to-refresh to the shared map, then
                    // reloads the current address.
                    WebViewActivity.this.extraHeaders.put("If-Modified-Since", "Sat, 29 Oct 1994 19:43:31 GMT");
                    try {
                        WebViewActivity.this.webView.loadUrl(WebViewActivity.this.webView.getUrl(),
                                WebViewActivity.this.extraHeaders);
                    } catch (Exception e) {}
                }
            });
        }

        @JavascriptInterface
        public void setShareContent(String content) {
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Content is accepted only while the 1000 timeout is pending, so an answer
                    // that arrives after the default dialog has opened is dropped.
                    if (WebViewActivity.this.mNLHandler.hasMessages(1000) && !WebViewActivity.this.isFinishing()) {
                        try {
                            JSONObject object = new JSONObject(content);
                            // title, desc, image and url are required. A missing key throws,
                            // nothing is applied, and the pending 1000 then opens the default
                            // dialog.
                            String contentTitle = object.getString("title");
                            String contentDesc = object.getString("desc");
                            String contentImage = object.getString("image");
                            String contentUrl = object.getString("url");
                            String platform = object.optString("platform");
                            String callback = object.optString("callback");
                            // Removing the timeout first means the default dialog does not also
                            // appear.
                            WebViewActivity.this.mNLHandler.removeMessages(1000);
                            WebViewActivity.this.shareTitle = contentTitle;
                            WebViewActivity.this.shareUrl = contentUrl;
                            WebViewActivity.this.shareImageUrl = contentImage;
                            WebViewActivity.this.shareDesc = contentDesc;
                            WebViewActivity.this.sharePlatform = platform;
                            WebViewActivity.this.shareCallback = callback;
                            int selectedPlatform = WebViewActivity.this.showShareDialog(WebViewActivity.this,
                                    WebViewActivity.this.sharePlatform);
                            if (selectedPlatform != 0) {
                                WebViewActivity.this.shareTo(selectedPlatform);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private class MyWebViewClient extends WebViewClient {
        private HashMap<String, Long> pageStarted = new HashMap<>();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
            // true means WebView does not load the address itself; only the branch below can set
            // it to false through the base class.
            boolean handled = true;
            if (WebViewActivity.this.interceptUrl(view, newUrl)) {
                WebViewActivity.this.urlIntercepted = true;
                // When the previous page was a short link, an address that is taken over also
                // closes this screen.
                if (WebViewActivity.this.isShortLinkPage) {
                    WebViewActivity.this.webView.stopLoading();
                    WebViewActivity.this.finish();
                }
            } else {
                WebViewActivity.this.urlIntercepted = false;
                // The short-link flag is cleared only by an ordinary http address that is not
                // itself a short link.
                if (newUrl != null && !newUrl.contains("t.shop.example") && newUrl.startsWith("http")) {
                    WebViewActivity.this.isShortLinkPage = false;
                }
                // The page being left is reported before the new one starts.
                TrackManager.getInstance().onPageLeave(view.getUrl());
                // 支付宝H5支付链接交给SDK处理
                if (!new PayTask(WebViewActivity.this).payInterceptorWithUrl(newUrl, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(H5PayResultModel result) {
                        String returnUrl = result.getReturnUrl();
                        if (!TextUtils.isEmpty(returnUrl)) {
                            WebViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(returnUrl);
                                }
                            });
                        }
                    }
                })) {
                    // Reached only when PayTask does not take the address; the base WebViewClient
                    // then lets the WebView load it.
                    handled = super.shouldOverrideUrlLoading(view, newUrl);
                }
            }
            return handled;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
            WebResourceResponse response;
            // 命中离线包时直接返回本地文件
            if (WebViewActivity.this.disableCache == 0) {
                String localPath = HybridCache.getLocalPath(!requestUrl.contains("?")
                        ? requestUrl : requestUrl.substring(0, requestUrl.indexOf("?")));
                if (!TextUtils.isEmpty(localPath)) {
                    String mimeType = HybridCache.getMimeType(requestUrl);
                    FileInputStream stream = StreamUtils.openInputStream(localPath.replace("file://", ""));
                    response = new WebResourceResponse(mimeType, "UTF-8", stream);
                    Message message = Message.obtain();
                    // Posts progress 10000 after 300 ms, which handleMessage passes to
                    // setSupportProgress.
                    message.arg1 = 10000;
                    message.what = 200;
                    WebViewActivity.this.mNLHandler.sendMessageDelayed(message, 300L);
                    return response;
                }
            }
            response = super.shouldInterceptRequest(view, requestUrl);
            return response;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            TrackManager.getInstance().onPageError(failingUrl, errorCode, description);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // These API 23 calls are guarded by the version check, and any failure while reporting
            // is swallowed.
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    TrackManager.getInstance()
                            .onPageError(view.getUrl(), error.getErrorCode(), "https error " + error.getDescription());
                } catch (Throwable ignore) {}
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    TrackManager.getInstance()
                            .onPageError(view.getUrl(), errorResponse.getStatusCode(),
                                    "https error " + errorResponse.getReasonPhrase());
                } catch (Throwable ignore) {}
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation runs first, so the SSL error is handled as WebViewClient
            // does by default before it is reported.
            super.onReceivedSslError(view, handler, error);
            try {
                TrackManager.getInstance().onPageError(view.getUrl(), error.getPrimaryError(), "https error " + error.getUrl());
            } catch (Throwable ignore) {}
        }

        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            pageStarted.put(pageUrl, System.currentTimeMillis());
            // An address containing bloading=1 shows the full-screen loading overlay.
            if (pageUrl.contains("bloading=1")) {
                WebViewActivity.this.showLoading("");
            }
            // The activity hook runs before the base call and before pageLoading is set.
            WebViewActivity.this.handlePageStarted(view, pageUrl, favicon);
            super.onPageStarted(view, pageUrl, favicon);
            WebViewActivity.this.pageLoading = true;
            Message message = Message.obtain();
            message.what = 1200;
            // Arms the 3-second fallback that ends the loading state if no finish arrives.
            WebViewActivity.this.mNLHandler.sendMessageDelayed(message, 3000L);
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            super.onPageFinished(view, pageUrl);
            WebViewActivity.this.handlePageFinished(view, pageUrl);
            // 页面内容为空时不带缓存重新加载
            if (!WebViewActivity.this.isShortLinkPage || !WebViewActivity.this.urlIntercepted) {
                view.loadUrl("javascript:(function(){if(document.body.innerHTML.length == 0) {minebex.reloadWithoutCache();}})()");
            }
            // Cleared after the check is injected; any 1200 still pending then finds it false and
            // does nothing.
            WebViewActivity.this.pageLoading = false;
        }
    }
}
