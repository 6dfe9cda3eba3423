/*
 * Shows a customer help web page that can outlive its screen: the static isForeground and
 * activityName record whether, and which, of these pages is in front, and message 1000 on
 * timeoutHandler closes the page. A CloseCustomerEvent from the EventBus sends that message at
 * once, while subclasses may schedule it later from keepInBackground. URL interception keeps the
 * help server and pages matching the configured pattern inside this view and opens other links in
 * a separate WebViewActivity. Back closes at the help root and walks history only on
 * pattern-matching pages.
 */
package com.valsaro.minebex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.event.CloseCustomerEvent;
import com.valsaro.minebex.utils.PageNavigator;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

@Router(value = "bb/base/custom_help", bundleName = "Compat", login = true)
public class PersistWebViewActivity extends WebViewActivity {
    /**
     * Shared by every instance and subclass; onResume sets it and onPause clears it.
     */
    public static boolean isForeground = false;
    public static String activityName = PersistWebViewActivity.class.getName();
    // Finishes the page when message 1000 arrives
    protected Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Other message codes are ignored.
            if (message.what == 1000) {
                PersistWebViewActivity.this.finish();
            }
        }
    };
    /**
     * Created in onCreate, then unregistered and cleared in onDestroy.
     */
    private PersistWebViewActivity.CustomerEventReceiver eventReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = this.getIntent().getExtras();
        String routerTarget = HBRouter.getString(bundle, "router_target");
        // Falls back to the help server root only when a router target other than the product page
        // is given and no url extra exists; the product subclass sets its own url.
        if (routerTarget != null && !routerTarget.equals("bb/base/customer") && TextUtils.isEmpty(HBRouter.getString(bundle, "url"))) {
            this.url = ConfigManager.getInstance().getCustomServer();
        }

        super.onCreate(savedInstanceState);
        this.setSwipeBackEnable(false);
        this.hybridWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Drops any close message still queued, so a new screen starts with no pending timeout.
        this.timeoutHandler.removeMessages(1000);
        this.eventReceiver = new PersistWebViewActivity.CustomerEventReceiver();
        de.greenrobot.event.EventBus.getDefault().register(this.eventReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-entering through a new intent cancels the pending close but loads nothing new.
        this.timeoutHandler.removeMessages(1000);
    }

    @Override
    protected boolean interceptUrl(WebView view, String url) {
        // The help root gets its fixed title whatever the parent then does with the URL.
        if (TextUtils.equals(url, ConfigManager.getInstance().getCustomServer())) {
            this.setCenterTitle("客服与帮助");
        }

        if (!super.interceptUrl(view, url)) {
            Uri u;
            try {
                u = Uri.parse(url);
                // Paths ending in downloadserver open in a separate viewer page. A URL with no
                // path makes getPath return null, and the resulting exception is ignored so the
                // checks below still run.
                if (u.getPath().endsWith("downloadserver")) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("hide_share", true);
                    intent.putExtra("title", "大图浏览");
                    PageNavigator.startActivityTracked(this, intent);
                    return true;
                }
            } catch (Exception e) {
            }

            // Links outside the live chat open in a separate page
            if (this.webView != null && !TextUtils.equals(url, this.webView.getUrl()) && !matchesLive800Url(url)) {
                // Example: a link to another site opens a new WebViewActivity and returns true;
                // the current URL or a pattern match returns false, so the view loads it itself.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("hide_share", true);
                PageNavigator.startActivityTracked(this, intent);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void handlePageFinished(WebView view, String url) {
        super.handlePageFinished(view, url);
        if (TextUtils.equals(url, ConfigManager.getInstance().getCustomServer()) && this.webView != null) {
            // Clearing history at the help root means back from there cannot return to earlier
            // pages.
            this.webView.clearHistory();
        }

        // Rebuilds the options menu for the newly loaded page.
        this.invalidateOptionsMenu();
    }

    /**
     * Hook with nothing to do here. saveChatWindow calls it, and the product subclass
     * backgrounds the task and schedules the close.
     */
    protected void keepInBackground() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.timeoutHandler.removeMessages(1000);
        if (this.eventReceiver != null) {
            de.greenrobot.event.EventBus.getDefault().unregister(this.eventReceiver);
            this.eventReceiver = null;
        }

    }

    @Override
    public void onBackPressed() {
        // System back and the toolbar home button both go through navigateBack.
        this.navigateBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.navigateBack();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    protected void navigateBack() {
        // Closes the page while it shows the help root or the myService page.
        if (this.webView != null && this.webView.getUrl() != null && (this.webView.getUrl().contains(ConfigManager.getInstance().getCustomServer()) || this.webView.getUrl().contains("help/myService.html"))) {
            this.finish();
        } else {
            if (this.isOnLive800Page()) {
                String url = this.webView.getUrl();
                // On two fixed consult pages, back walks the web history and closes when none is
                // left; other matching pages use handleBackPress, and non-matching pages close.
                if (TextUtils.equals(url, "http://m.shop.example/help/product-consult.html") || TextUtils.equals(url, "http://m.shop.example/help/order-consult.html")) {
                    if (this.webView.canGoBack()) {
                        this.webView.goBack();
                    } else {
                        this.finish();
                    }
                    return;
                }

                this.handleBackPress();
            } else {
                this.finish();
            }

        }
    }

    /**
     * The web page screen's own back: back in the page's history, else close.
     */
    protected void handleBackPress() {
        super.onBackPressed();
    }

    public void saveChatWindow() {
        // Subclasses decide what keeping the chat means; in this class the hook does nothing.
        this.keepInBackground();
    }

    private boolean isOnLive800Page() {
        if (this.webView == null) {
            return false;
        } else {
            Log.e("webView.getUrl()", this.webView.getUrl() + "");
            // Returns false when there is no web view; otherwise it logs the current URL first.
            return this.matchesLive800Url(this.webView.getUrl());
        }
    }

    private boolean matchesLive800Url(String u) {
        try {
            if (!TextUtils.isEmpty(u)) {
                // Pattern.matches needs the whole URL to match the configured expression; null or
                // empty input returns false.
                return Pattern.matches(ConfigManager.getInstance().getLive800CachedReg(), u);
            }
        } catch (Exception e) {
            // An invalid or null pattern is reported as an analytics event and counts as no match.
            MobclickAgent.onEvent(this, "Pattern.matches PersistWebViewActivity匹配异常" + e.toString());
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityName = PersistWebViewActivity.class.getName();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // activityName is left alone, so it keeps the last resumed class.
        isForeground = false;
    }

    private class CustomerEventReceiver {
        public void onEventMainThread(CloseCustomerEvent event) {
            // Removing first means any delayed close, such as the subclass's ten-minute one, is
            // replaced by one that runs on the next loop pass.
            timeoutHandler.removeMessages(1000);
            timeoutHandler.sendEmptyMessage(1000);
        }
    }

}
