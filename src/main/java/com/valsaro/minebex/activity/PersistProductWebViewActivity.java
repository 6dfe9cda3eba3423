/*
 * Opens the customer service web page for a product or an order, building its address from
 * ConfigManager's custom server before the parent setup runs. Unlike the parent, it can be sent to
 * the background and closed after a delay. It also closes when a ProductCustomerEvent names a
 * different product or when it has no product id.
 */
package com.valsaro.minebex.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.event.ProductCustomerEvent;
import com.valsaro.minebex.utils.ToastUtils;

@Router(value = "bb/base/customer", bundleName = "Compat", login = true)
public class PersistProductWebViewActivity extends PersistWebViewActivity {
    private int iid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = this.getIntent().getExtras();
        // Defaults to 0 when absent; onEventMainThread treats 0 as no product.
        this.iid = HBRouter.getInt(bundle, "iid", 0);
        String source = HBRouter.getString(bundle, "source");
        if (TextUtils.equals("order_detail", source)) {
            String oid;
            String server = ConfigManager.getInstance().getCustomServer();
            // Example: server S and oid 7 give S?sourceid=order_detail&oid=7. Writing it back into
            // the bundle keeps the check below from replacing it.
            if (!TextUtils.isEmpty(server)) {
                oid = bundle.getString("oid");
                String param = "sourceid=order_detail&oid=" + oid;
                String url = server + "?" + param;
                bundle.putString("url", url);
                bundle.putString("title", "客服与帮助");
                bundle.putBoolean("display_share", false);
                this.url = url;
            } else {
                ToastUtils.showToast("系统服务异常，请稍后再试");
                this.finish();
            }
        }

        if (TextUtils.isEmpty(HBRouter.getString(bundle, "url"))) {
            String type = HBRouter.getString(bundle, "type");
            // Reached when no url extra is set; for example, iid 5 and type t give S?iid=5&type=t.
            this.url = ConfigManager.getInstance().getCustomServer() + "?iid=" + this.iid + "&type=" + type;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void keepInBackground() {
        // Keep the page in the background and close it after ten minutes
        timeoutHandler.sendEmptyMessageDelayed(1000, 600000L);
        this.moveTaskToBack(false);
    }

    @Override
    protected void navigateBack() {
        // Same closing rule as the parent, but any other page goes straight to handleBackPress
        // without the parent's matchesLive800Url split.
        if (this.webView != null && this.webView.getUrl() != null && (this.webView.getUrl().contains(ConfigManager.getInstance().getCustomServer()) || this.webView.getUrl().contains("help/myService.html"))) {
            this.finish();
        } else {
            this.handleBackPress();
        }
    }

    public void onEventMainThread(ProductCustomerEvent order) {
        // Example: with iid 5, an event for 5 keeps the page and an event for 6 closes it; with
        // iid 0, every event closes it. The pending timeout is dropped first.
        if (iid != order.iid || iid == 0) {
            timeoutHandler.removeMessages(1000);
            this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeoutHandler.removeMessages(1000);
        // Unregisters only if this instance itself is registered, since the parent registers a
        // separate receiver object.
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the parent's onResume, so the product class name is what ends up in the
        // shared static.
        activityName = PersistProductWebViewActivity.class.getName();
        isForeground = true;
    }
}
